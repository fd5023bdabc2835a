/*
 * Message page for a group's password, built on MessagePage with the given context and password
 * settings. It supplies a title that names the group and a fixed message text.
 */
package app.sync;

class GroupPasswordPage extends MessagePage {

    final WeblinkCreateListener owner;


    GroupPasswordPage (WeblinkCreateListener owner, FilePath context,
            LinkPassword pageSettings, String groupName) {
        super (context, pageSettings);

        this.owner = owner;
        this.groupName = groupName;
    }


    @Override
    public String getTitle () {
        // The group name stored at construction is passed as the argument for the title text.
        return Messages.getString ("AccessControl.password.grouptitle2", this.groupName);
    }


    @Override
    public String getMessage () {
        return Messages.getString ("AccessControl.password.groupmsg2");
    }

    //-------------------------------------------------------------------------
    // Attributes
    //-------------------------------------------------------------------------

    private final String groupName;

}
