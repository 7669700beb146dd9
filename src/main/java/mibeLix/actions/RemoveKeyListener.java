/*
 * Key listener that fires its action when Backspace or Delete is typed, so these keys work like
 * the remove button.
 */
package mibeLix.actions;

import com.treestar.lib.gui.actions.FJAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class RemoveKeyListener extends KeyAdapter {

	private FJAction fAction;
	
	public RemoveKeyListener(FJAction removeAction) {
		fAction = removeAction;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char code = e.getKeyChar();
		// The characters typed for these keys are equal in value to the VK_BACK_SPACE and
		// VK_DELETE codes, so getKeyChar can be compared with them directly.
		if (code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE) {
			fAction.actionPerformed(new ActionEvent(e.getSource(), 0, fAction.getActionCmd()));
		}
	}
}
