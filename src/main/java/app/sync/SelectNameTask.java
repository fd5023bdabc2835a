/*
 * Selects the group name for editing. For business groups whose name starts with the company name
 * and a hyphen, that prefix is left out of the selection.
 */
package app.sync;

/**
 * Selects the group name text, excluding the company name or prefix.
 *
 */
class SelectNameTask implements Runnable {

    final GroupNameFocusListener page;

    SelectNameTask (GroupNameFocusListener page) {
        this.page = page;
    }


    @Override
    public void run() {
        // The task may run after the text widget was disposed; it then does nothing.
        if (!page.dialog.groupNameText.isDisposed()) {
            // For the company abc the prefix is abc-, so in abc-team the selection runs from 4 to
            // 8 and covers only team.
            String prefix = page.dialog.getModel().getCompanyName() + "-"; //$NON-NLS-1$

            if ((page.dialog.getModel().getGroupType() == GroupType.BUSINESS) &&
                (page.dialog.groupNameText.getText().startsWith (prefix))) {
                page.dialog.groupNameText.setSelection (prefix.length(), page.dialog.groupNameText.getText().length());
            }
            else {
                page.dialog.groupNameText.selectAll();
            }
        }
    }

}
