/*
 * Syncs an existing folder backup to a target name list. Unlike the backup command, it is bound to
 * the device id of the folder's sync info. When run, it expects the FolderBackupTask as its first
 * argument and calls its sync with the target. The target is serialized as a nested message under
 * the same field id that FolderBackupCommand uses.
 */
package app.sync;

import java.nio.ByteBuffer;

public class FolderSyncCommand
  extends Command
{
  private NameListsRecord target;
  
  public FolderSyncCommand(FolderContext folder, NameListsRecord target)
  {
    // The folder must already have a sync info, whose device id is passed to the parent
    // constructor.
    super(folder.getSession(), folder.getSyncInfo().getDeviceId());
    this.target = target;
  }
  
  @Override
  protected void execute(CommandContext ctx)
  {
    FolderBackupTask backup = (FolderBackupTask)ctx.getArgs()[0];
    
    backup.sync(this.target);
  }
  
  @Override
  public short getType()
  {
    return 245;
  }
  
  public FolderSyncCommand() {}
  
  @Override
  public int read(ByteBuffer buffer)
  {
    int version = super.read(buffer);
    
    int fieldCount = buffer.get();
    for (int i = 0; i < fieldCount; i++)
    {
      int length = Wire.readSize(buffer);
      int id = buffer.getInt();
      int cur = buffer.position();
      switch (id)
      {
      case -1553550526: 
        this.target = ((NameListsRecord)Message.readNested(buffer));
        break;
      default: 
        readUnknownField(buffer, length, id, version);
      }
      afterField(buffer, cur, length, id);
    }
    return version + 1;
  }
  
  @Override
  public int write(ByteBuffer buffer)
  {
    int version = super.write(buffer);
    
    byte fields = 0;
    int countPos = beginWrite(buffer);
    if (this.target != null)
    {
      fields = (byte)(fields + 1);
      int start = beginField(buffer, -1553550526);
      this.target.toBytes(buffer);
      endField(buffer, start);
    }
    endWrite(buffer, fields, countPos, version);
    return version + 1;
  }

  /** The command on the folder of a matcher's session (SyncRegistry). */
  public FolderSyncCommand(ItemSession session, NameListsRecord target)
  {
    this(session.getFolder(), target);
  }
}
