package app.sync;

/**
 * The node of elementType under the root rootId that a DeviceSetupCommand sets up: it resolves to
 * the SetupContext the command's execute works in.
 */
public class DeviceSetupSub extends CommandNode {
    private final NodeSpec rootId;
    private final byte elementType;

    public DeviceSetupSub(Command owner, NodeSpec rootId, boolean shared, byte elementType) {
        this.rootId = rootId;
        this.elementType = elementType;
    }

    public Object resolve() {
        return new SetupContext(rootId, elementType);
    }
}
