/*
 * ImageView that draws its content rotated about its centre.
 */
package lt.nortafen.oras.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotatedImage extends ImageView {

	public RotatedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RotatedImage(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

	}

	int angle;
	
	/**
	 * The angle is in degrees. The new value only shows the next time the view is drawn, since
	 * nothing here requests a redraw.
	 */
	public void setAngle (int angle) {
		this.angle = angle;
	}
	
	@Override
	public void draw(Canvas canvas) {
		     // Rotating before super.draw turns everything the ImageView paints.
		     canvas.rotate(angle, this.getWidth() / 2, this.getHeight() / 2);
		     super.draw(canvas);
	}
}
