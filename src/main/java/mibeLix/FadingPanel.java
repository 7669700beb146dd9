/*
 * Shows one image at a time and cross-fades to the next. nextImage loads a picture by name into
 * one of two slots and asks the inner ImageViewer to animate its alpha. paintComponent then draws
 * whichever slot is filled at that alpha, and getImage turns a display name into a resource path
 * and loads it.
 */
package mibeLix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FadingPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private ImageViewer imageViewer;
	private BufferedImage secondImage;
	private BufferedImage firstImage;
	private int fWidth;
	private int fHeight;
	private int offset;
	private String extension;
	private double scale;

	public FadingPanel( int width, int height, int offset, double scale, String extension ) {
		setMinimumSize(new Dimension(width, height));
		setPreferredSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));
		this.fWidth = width;
		this.fHeight = height;
		this.offset = offset;
		this.scale = scale;
		this.extension = extension;

		add( buildImageViewer(), BorderLayout.CENTER );
	}

	/**
	 * A name of "not_listed", or one whose image cannot be loaded, hides the panel and leaves the
	 * slots and fade as they were; a null name does nothing.
	 */
	public void nextImage(String image, String dir){
		if( image != null ){
			BufferedImage first = null;
			first = FadingPanel.getImage(image, dir, extension);
			if("not_listed".equals(image))
				setVisible(false);

			else if(first != null){
				setVisible(true);
			}
			else
				setVisible(false);	

			// Slots alternate: with secondImage empty the new image goes there and alpha rises 0
			// to 1; otherwise it goes to firstImage, secondImage is cleared and alpha falls 1 to
			// 0, which paintComponent draws as 1 - alpha, so each new image fades in from
			// transparent.
			if(first != null){
				if(secondImage == null){
					secondImage = FadingPanel.getImage(image, dir, extension);
				}
				else{
					firstImage = FadingPanel.getImage(image, dir, extension);
					secondImage = null;
				}
				imageViewer.next();
			}
		}

	}

	private JComponent buildImageViewer() {
		return imageViewer = new ImageViewer();
	}

	public class ImageViewer extends JComponent{

		private static final long serialVersionUID = 1L;
		private float alpha = 0f;

		private ImageViewer() {
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(fWidth, fHeight);
		}

		float targetAlpha = 0.0f;
		/**
		 * Flips targetAlpha and starts a 1000 ms animation whose PropertySetter calls setAlpha by
		 * reflection, which is why setAlpha and getAlpha must stay public under those names.
		 */
		public void next(){
			if (targetAlpha == 0.0){
				targetAlpha = 1.0f;
			} else{
				targetAlpha = 0.0f;
			}

			org.jdesktop.animation.timing.Animator animator = new org.jdesktop.animation.timing.Animator(1000);
			animator.addTarget(new org.jdesktop.animation.timing.interpolation.PropertySetter(this, "alpha", targetAlpha));
			animator.setAcceleration(0.2f);
			animator.setDeceleration(0.4f);
			animator.start();
		}

		public void setAlpha(float alpha) {
			this.alpha = alpha;
			repaint();
		}

		public float getAlpha() {
			return alpha;
		}

		@Override
		protected void paintComponent( java.awt.Graphics g ) {
			java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
			
			int w = 0;
			int h = 0;

			// Scaling comes before drawing, so offset and the image size are both multiplied by
			// scale.
			g2.scale( scale, scale );
			
			if( secondImage != null ) {
				w = secondImage.getWidth();
				h = secondImage.getHeight();
				g2.setComposite(
						java.awt.AlphaComposite.SrcOver.derive(alpha));
				g2.drawImage( secondImage , offset, 0, w, h, null);

			} else if( firstImage != null ) {
				w = firstImage.getWidth();
				h = firstImage.getHeight();
				g2.setComposite(
						java.awt.AlphaComposite.SrcOver.derive(1 - alpha));
				g2.drawImage( firstImage , offset, 0, w, h, null);
			}
			g2.dispose();

		}

	}	
	
	/**
	 * The name is lower-cased, spaces become underscores and slashes are dropped, so "CD4 / PE"
	 * with ext "png" becomes "cd4__pe.png"; folder is joined to it with no separator added.
	 */
	public static BufferedImage getImage( String name , String folder, String ext ) {
		BufferedImage image	= null;
		if( name != null ) {
			name = name.toLowerCase();
			if( name.contains( " " ) ) {
				name = name.replace( " " , "_" );
			}

			if( name.contains( "/" ) ) {
				name = name.replace( "/" , "" );
			}
			if("not_listed".equals(name))
				return null;
			name += "." + ext;

			String relativePath = "images" + File.separator + folder + name;

			try {
				String resourceRelativePath = relativePath.replace( "\\", "/" );
				// Looks on the classpath first, then falls back to the same path as a file
				// relative to the working directory; any failure is printed and null returned.
				java.net.URL loc = Thread.currentThread().getContextClassLoader().getResource(resourceRelativePath);
				if( loc == null ) {
					File file = new File(relativePath);
					loc = file.toURI().toURL();
				}
				image = loc != null ? ImageIO.read( loc ) :	null;

			} catch( Exception ex ) {
				System.err.println( "Failed to load image = " + relativePath );
			}
		}
		return image;
	}
}
