/*
 * Creates or updates the single credentials message for devices in a setup tree, after its
 * DeviceSetupSub dependency. When run, it searches the setup context's spec for messages with byte
 * 40. With none, it builds a new CredentialsDevicesMessage from the user key and personal info.
 * Otherwise it refreshes the credentials of the one it finds. Either way it records the message's
 * handle for getSetup.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DeviceSetupCommand
  extends Command
{
  private UserKey userKey;
  private ByteBlob devicePersonalInfo;
  private RequestContext setup;
  private CommandNode sub;
  
  public DeviceSetupCommand(UserKey userKey, ByteBlob devicePersonalInfo)
  {
    super(Env.get().getSession());
    this.userKey = userKey;
    this.devicePersonalInfo = devicePersonalInfo;
    this.sub = new DeviceSetupSub(this, Env.get().getSession().getRootId(), false, (byte)40);
  }
  
  /**
   * Null until execute has run; read restores no fields, so a command rebuilt from bytes also
   * returns null here until it executes.
   */
  public RequestContext getSetup()
  {
    return this.setup;
  }
  
  @Override
  protected void collectDependencies(ArrayList deps)
  {
    super.collectDependencies(deps);
    deps.add(this.sub);
  }
  
  @Override
  protected void execute(CommandContext ctx)
  {
    SetupContext setupCtx = (SetupContext)ctx.getArgs()[0];
    
    List dps = setupCtx.getTree().findAll(ctx, setupCtx, setupCtx.getSpec(), (byte)40);
    if (dps.size() == 0)
    {
      CredentialsDevicesMessage devicesMessage = new CredentialsDevicesMessage(setupCtx, this.userKey, this.devicePersonalInfo);
      this.setup = devicesMessage.getHandle();
      assert (this.setup.getUserId().hasType((byte)40));
      ctx.add(devicesMessage);
      // Registers the new message's user id with the setup tree, a step the existing-message
      // branch does not take.
      setupCtx.getTree().register(this.setup.getUserId());
    }
    else
    {
      // More than one match is caught only when assertions are on; otherwise the first one is
      // updated.
      assert (dps.size() == 1);
      CredentialsDevicesMessage devicePasswords = (CredentialsDevicesMessage)dps.get(0);
      this.setup = devicePasswords.getHandle();
      
      devicePasswords.setCredentials(this.userKey, this.devicePersonalInfo);
    }
  }
  
  @Override
  public short getType()
  {
    return 268;
  }
  
  public DeviceSetupCommand() {}
  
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
