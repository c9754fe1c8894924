/*
 * Builder for a ResourceSource message. Each setter first calls ensureMutable and then writes its
 * value into the instance through a static ResourceSource helper, while clone delegates to
 * cloneBuilder.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase implements MessageTemplate {
	/**
	 * ensureMutable must run before the write, so no setter touches instance directly.
	 */
	public final void setPayload(OutputPrefixType2 value) {
		super.ensureMutable();
		ResourceSource.putPayload((ResourceSource)this.instance, value);
	}

	public final void setTitle(String value) {
		super.ensureMutable();
		ResourceSource.putTitle((ResourceSource)this.instance, value);
	}

	public final void setThumbnail(ByteBlock value) {
		super.ensureMutable();
		ResourceSource.putThumbnail((ResourceSource)this.instance, value);
	}

	@Override
	public final MessageBase getDefaultInstanceForType() {
		return this.defaultInstance;
	}

	public MessageBuilder(MessageBase defaultInstance) {
		super(defaultInstance);
	}

	@Override
	public final Object clone() {
		return cloneBuilder();
	}
}
