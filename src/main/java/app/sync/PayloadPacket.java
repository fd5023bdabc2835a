package app.sync;

/** A message whose content is one payload (readPayload, writePayload). */
public abstract class PayloadPacket extends BaseMessage {
}
