/*
 * Draws a 390 to 820 nm colour strip and overlays the detector bands from the Page's panel
 * element. It shows either the detectors on the laser whose frequency equals freq or, when freq is
 * -10, every detector not yet used. setFreq stores the choice and repaints, so paintComponent
 * reads the laser and detector lists afresh on each paint. A freq at or below zero shows the
 * prompt text instead of a laser name.
 */
package mibeLix;

import com.treestar.lib.parsing.ParseUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class VisibleSpectrumPanel extends JPanel {
	
	Page fPage;
	int freq=0;
	private static final long serialVersionUID = 1L;
	private static final String SELECTLASERTEXT = "Select a laser to view configuration";

	VisibleSpectrumPanel(Page pageMaster, int f){
		super();
		setFreq(f);
		fPage = pageMaster;
		setPreferredSize(new Dimension(860,80));
	}

    public void setFreq(int f)
    {
		freq = f;
		repaint();
    }

    public void paintComponent(Graphics g){

		int lowEnd = 390;Color c;
		int range = 430;
		double dRange = range;

		super.paintComponent(g);
		int iPrefferedWidth = 860;

	    int componentWidth = iPrefferedWidth;
	    int componentHeight = this.getHeight();

	    // Pixels per nanometre: 860 / 430 = 2, so each wavelength is a 2-pixel stripe, with a
	    // label every 50 nm.
	    double width = (double)componentWidth/dRange;

	    for(int i=0; i<range; i++){
			c= VisibleSpectrumPanel.getEmissionWavelengthColor(lowEnd+i,255);
			g.setColor(c);
			g.fillRect((int)(i*width), 40, (int)Math.ceil(width), 5);

			if(i%50 == 0){
				g.setColor(Color.black);
				g.drawString(i+lowEnd+"", (int)(i*width), 75);
			}
	    }
	    int xStart;
		if(freq<=0)
			g.drawString(SELECTLASERTEXT, 315, 10);
		if(freq>0){
			for(LaserDef laser:fPage.getPanelElement().getLaserList()){
				 if(laser.getFreq() == freq){
					g.drawString(laser.getName()+ " : "+freq, 10, 10);
				 }
			}
		}

		g.setColor(Color.black);

		int high, low;
		int detectorCount=0;
		boolean ranOnce=false;
		// freq == -10 shows the detectors that are not in use yet
		for(DetectorDef detector:fPage.getPanelElement().getDetectorList()){
			if((freq>0&&detector.getLaser().getFreq()==freq)||(freq==-10&&!detector.isUsed())){
				ranOnce=true;
				if("LP".equals(detector.getBandwidth())){
					low = detector.getFrequency();
					high = PanelWizard.LP_MAX;
				}else{
					// A numeric bandwidth is split around the centre with integer division, so 530
					// with "30" spans 515 to 545, while "LP" runs from the frequency up to
					// PanelWizard.LP_MAX.
					int band = ParseUtil.getInteger(detector.getBandwidth());
					low = detector.getFrequency()-band/2;
					high = detector.getFrequency()+band/2;
				}
				
				// Bands reaching outside the drawn 390-820 window are skipped whole rather than
				// clipped.
				if(low>=lowEnd&&high<=lowEnd+range){
					// For low 515 this gives (515-390)*860/430 = 250 pixels from the left.
					xStart = (int)(0.5+(low-lowEnd)*iPrefferedWidth/range);
					int bandWidth = high-low;
					for(int i=0; i<range; i++){
						c= VisibleSpectrumPanel.getEmissionWavelengthColor(lowEnd+i,150);
						g.setColor(c);
						if(i*width>xStart && i*width<xStart+bandWidth*width){
							// Alternating by list position between a band starting at y 25 and one
							// starting at y 40, with labels at y 37 and 58, keeps the labels of
							// neighbouring bands apart.
							if(detectorCount%2==0){
								g.fillRect((int)(i*width), 25, (int)Math.ceil(width), componentHeight-65);
							}else{
								g.fillRect((int)(i*width), 40, (int)Math.ceil(width), componentHeight-60);
							}
						}
					}
					g.setColor(Color.black);
					String bandfreq = detector.getFrequency()+"/"+detector.getBandwidth();
					if(freq==-10){
						g.drawString(detector.getLaser().getFreq()+"",xStart+12,22);
					}
					if(detectorCount%2==0){
						g.drawString(bandfreq, xStart+4, 37);
					}else{
						g.drawString(bandfreq, xStart+4, 58);
					}
				}
			}
			// Counted for every detector, including ones filtered out, so the alternation follows
			// list order.
			detectorCount++;
		}
		if(freq==-10&&!ranOnce){
			g.drawString("No Available Detectors", 350, 25);
		}else if(freq==-10){
			g.drawString("Available Detectors", 380, 10);
		}
	}

	/**
	 * Maps a wavelength to a colour by piecewise-linear ramps and returns black outside 350-820;
	 * 515 nm falls in the 490-540 segment, giving Color(0, 255, 127).
	 */
	public static Color getEmissionWavelengthColor(int wavelength, int alpha){
		double wave = wavelength;
		double red, green, blue;

		if (wave < 350 || wave > 820){
			return Color.black;
		}

		red = 1;
		green = 0;
		blue = 0;

		if (wave >= 350 && wave <= 395)
		{
			red = (wave - 350)/45;
			blue = (wave - 350)/ 45;
		}

		// At exactly 395 both this and the previous branch apply, and this later one wins with red
		// 1 and blue 1.
		if (wave >= 395 && wave <= 440)
		{
			red = (440-wave) / 45;
			blue = 1;
		}

		if (wave > 440 && wave <= 490)
		{
			red = 0;
			green = (wave - 440) / 50;
			blue = 1;
		}

		if (wave > 490 && wave <= 540)
		{
			red = 0;
			green = 1;
			blue = (540 - wave) / 50;
		}

		if (wave > 540 && wave <= 590) 
		{
			red = (wave -540) / 50;
			green = 1;
		}

		if (wave > 590 && wave <= 640)
		{
			green = (640 - wave) / 50;
		}

		// Above 640 the red fades linearly to zero at 820, so 730 nm gives red 0.5.
		if (wave > 640 && wave <= 820)
		{
			red = (820 - wave) / 180;
		}

		int iRed = (int)(red*255);
		int iGreen = (int)(green*255);
		int iBlue = (int)(blue*255);

		return new Color(iRed, iGreen, iBlue,alpha);
	}
	
}
