/*
 * Grants a principal access to a folder, stored under AccessRights.PRINCIPAL. The command is bound
 * to the folder's session and root id. Its one serialized field is the principal string: it is
 * written only when set and read back by its field id, while other fields go to readUnknownField.
 */
package app.sync;

import java.nio.ByteBuffer;

public class FolderAccessCommand
  extends Command
{
  private String principal;
  
  public FolderAccessCommand(FolderContext folder, String principal)
  {
    super(folder.getSession(), folder.getRootId());
    this.principal = principal;
  }
  
  @Override
  protected void execute(CommandContext ctx)
    throws FolderException
  {
    FolderContext folder = (FolderContext)ctx.getArgs()[0];
    // Folders with no sync info array, or an empty one, are refused.
    if ((folder.getSyncInfos() == null) || (folder.getSyncInfos().length == 0)) {
      throw new FolderException("Setting access on a folder without backup info is not yet supported");
    }
    // After the first check this fails only with two or more sync infos, so access is set only on
    // a folder with exactly one.
    if ((folder.getSyncInfos() == null) || (folder.getSyncInfos().length != 1)) {
      throw new FolderException("Setting access on a folder without multiple sync infos is not yet supported");
    }
    folder.setAccess(AccessRights.PRINCIPAL, this.principal);
  }
  
  @Override
  public short getType()
  {
    return 247;
  }
  
  public FolderAccessCommand() {}
  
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
      case -1812041682: 
        this.principal = Wire.readString(buffer);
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
    if (this.principal != null)
    {
      fields = (byte)(fields + 1);
      int start = beginField(buffer, -1812041682);
      Wire.writeString(this.principal, buffer);
      endField(buffer, start);
    }
    endWrite(buffer, fields, countPos, version);
    return version + 1;
  }
}
