package pack;

public final class GameState {
	/* Holds position, size, speed, frame, visibility and scale of an object */

	int x=0, y=0, width=0, height=0;
	int speed=0, frame=0;
	float scale=1.0f;
	boolean visible;

	/**
	 * Overwrites all eight fields at once, so callers must pass back any current values they mean
	 * to keep.
	 */
	public final void setState(int x, int y, int width, int height, int speed, int frame, boolean visible, float scale) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.speed = speed;
		this.frame = frame;
		this.visible = visible;
		this.scale = scale;
	}//end of setState
}//end of class GameState
