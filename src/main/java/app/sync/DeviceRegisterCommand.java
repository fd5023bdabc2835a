/*
 * When run, adds its DeviceConfig to the CredentialsDevicesMessage given as the first command
 * argument. The serialized form has no fields of its own: read passes every field to
 * readUnknownField and write emits a count of zero. The device therefore exists only in memory.
 * Both methods return the parent's version plus one.
 */
package app.sync;

import java.nio.ByteBuffer;

public class DeviceRegisterCommand
  extends Command
{
  private DeviceConfig device;
  
  public DeviceRegisterCommand(RequestContext ctx, DeviceConfig device)
  {
    super(ctx.getSession(), ctx.getUserId());
    this.device = device;
    
    // Checked only when assertions are enabled.
    assert (device.getDeviceId() != null);
  }
  
  @Override
  protected void execute(CommandContext ctx)
  {
    CredentialsDevicesMessage head = (CredentialsDevicesMessage)ctx.getArgs()[0];
    head.putDevice(this.device);
  }
  
  @Override
  public short getType()
  {
    return 269;
  }
  
  public DeviceRegisterCommand() {}
  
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
