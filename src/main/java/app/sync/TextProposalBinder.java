package app.sync;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Completes what is typed into a text field with the first proposal that starts with it; the
 * completed part is selected, so typing on replaces it.
 */
public class TextProposalBinder extends KeyAdapter {
    private final Text text;
    private String[] proposals = new String[0];

    public TextProposalBinder(Text text) {
        this.text = text;
    }

    public void bindProposals(String[] proposals) {
        this.proposals = proposals;
        text.addKeyListener(this);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String typed = text.getText();
        if (!text.getEditable() || !Character.isLetterOrDigit(e.character) || text.getCaretPosition() != typed.length()) {
            return;
        }
        for (String proposal : proposals) {
            if (proposal.length() > typed.length() && proposal.startsWith(typed)) {
                text.setText(proposal);
                text.setSelection(typed.length(), proposal.length());
                return;
            }
        }
    }
}
