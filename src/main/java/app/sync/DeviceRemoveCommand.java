/*
 * When run, removes its DeviceId from the CredentialsDevicesMessage given as the first command
 * argument. Nothing of its own is serialized: read sends each field to readUnknownField and write
 * records zero fields. A command rebuilt from bytes therefore has a null id. Both methods report
 * the parent's version plus one.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceRemoveCommand
  extends Command
{
  private DeviceId deviceId;
  
  public DeviceRemoveCommand(RequestContext ctx, DeviceId deviceId)
  {
    super(ctx.getSession(), ctx.getUserId());
    this.deviceId = deviceId;
  }
  
  @Override
  protected void execute(CommandContext ctx)
  {
    CredentialsDevicesMessage head = (CredentialsDevicesMessage)ctx.getArgs()[0];
    head.removeDevice(this.deviceId);
  }
  
  @Override
  public short getType()
  {
    return 270;
  }
  
  public DeviceRemoveCommand() {}
  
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
      readUnknownField(buffer, length, id, version);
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
    endWrite(buffer, fields, countPos, version);
    return version + 1;
  }
}
