/*
 * Action logger of type MIBELIX, run at an interval given in seconds, whose log header adds a
 * version line from PanelWizard.getVersion().
 */
package mibeLix;

import com.treestar.lib.logging.ActionLogger;

public class PWizLogger extends ActionLogger{

	PWizLogger(int secondsInterval) {
		super(secondsInterval, ActionLogType.MIBELIX);
	 }
	
	protected String getSpecificHeaderSegment() {
		StringBuffer header = new StringBuffer();		
		header.append("version:  "+ PanelWizard.getVersion() +"\n");
		return header.toString();
	}
}
