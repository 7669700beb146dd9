/*
 * Prints the wizard's finalize page: the action hands that page to a Java print job, shows the
 * system print dialog, and prints only after the user confirms.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import mibeLix.PanelWizard;

public class PWizardPrintPanelAction extends PWizardAction {
	
	private static final long serialVersionUID = 1L;
	private static final String PRINTTEXT = "Print";
	private static final String PRINTHINT = "Print your selected reagent list or save as PDF";
	private static final String ERRORPRINTINGTEXT = "Error Printing:";

	public PWizardPrintPanelAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd,wiz);
		this.setTip(PRINTHINT);
		this.setName(PRINTTEXT);
	}

	@Override
	public void doAction(ActionEvent e) 
	{
		PrinterJob job = PrinterJob.getPrinterJob();

		try 
		{
			job.setPrintable(fWiz.getFinalizePage());
				
			// printDialog returns false when the user cancels, so a cancelled dialog ends the
			// action without printing anything.
			if (job.printDialog()) {
				job.print();
			}
		} 
		catch (PrinterException p) 
		{
			// A print failure is reported in a message dialog attached to the finalize page's main
			// box instead of being thrown to the caller.
			JOptionPane.showMessageDialog(fWiz.getFinalizePage().getMainBox(),ERRORPRINTINGTEXT);
		}
	}


}
