/*
 * Holds one packet to send, whether a reply is expected, its timeouts, a retry budget and a
 * listener. Every constructor funnels into the five-argument Packet constructor, which fills in
 * defaults, and the Builder gathers the same options before calling it. While the request runs,
 * matches pairs incoming packets with it, addPacket collects replies, and isComplete combines
 * state, the packet's flag and the last reply to decide when it is done. The notify methods
 * forward outcomes to the listener and do nothing when none is set.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.pkt.FunDo.Packet.PacketBuilder;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.ArrayList;
import java.util.List;

public class ConnectionRequest {
	private static final int DEFAULT_MAX_RETRIES = 2;
	/**
	 * Applies to every request: the constructor always assigns this value to connectTimeout, and
	 * no parameter can change it.
	 */
	private static final long DEFAULT_CONNECT_TIMEOUT = 2000;
	/**
	 * Last fallback for replyTimeout, used only when neither an explicit timeout nor the packet's
	 * getTimestamp value is available.
	 */
	private static final long DEFAULT_REPLY_TIMEOUT = 3000;

	/**
	 * Replies gathered by addPacket in arrival order; getPackets and onSuccess receive this same
	 * list.
	 */
	private final List<Packet> packets = new ArrayList<>();

    /**
     * 数据包
     */
	private final Packet packet;
    /**
     * 是否需要回复
     */
	private final boolean reliable;
	final long connectTimeout;
	final long replyTimeout;
	/**
	 * Starts equal to reliable, then each added reply's needsReply overwrites it; for a reliable
	 * packet whose flag is set, completion waits for this to become false.
	 */
	private boolean acked;
    /**
     * 请求监听事件
     */
    private ConnectionRequest.Listener callback;

	public enum State {
		INIT, SENT, // 已发送
		END;
	}

	/**
	 * Public and advanced from outside; isComplete only checks that the ordinal is at least SENT,
	 * so SENT and END count alike.
	 */
	public State state = State.INIT;

	private final int maxRetries;

	private int retryCount;

	private Runnable timeoutTask;

	// --------------------------------------------------

	public abstract static class CallbackAdapter implements
			ConnectionRequest.Listener {

		/**
		 * All three methods are empty, so a subclass overrides only the callbacks it needs.
		 */
		@Override
		public void onError(GattConnection conn, ConnectionRequest request,
		                    Throwable error) {
		}

		@Override
		public void onCompleted(GattConnection conn, ConnectionRequest request) {
		}

		@Override
		public void onSuccess(GattConnection conn, ConnectionRequest request,
		                      List<Packet> replies) {
		}

	}

	// --------------------------------------------------

	public ConnectionRequest(com.valbelia.bluetooth.pkt.FunDo.Packet packet, ConnectionRequest.Listener callback) {
		this(packet, true, callback);
	}

	public ConnectionRequest(Packet packet, boolean reliable,
			ConnectionRequest.Listener callback) {
		this(packet, reliable, null, callback);
	}

	public ConnectionRequest(Packet packet, boolean reliable, Long timeout,
			ConnectionRequest.Listener callback) {
		this(packet, reliable, timeout, null, callback);
	}

	/**
	 * @param p
	 *            数据包
	 * @param reliable
	 *            是否需要回复
	 * @param timeout
	 *            超时时间，为空时取数据包自带的超时
	 * @param maxRetries
	 *            最大重试次数
	 * @param l
	 */
	public ConnectionRequest(Packet p, boolean reliable, Long timeout,
			Integer maxRetries, ConnectionRequest.Listener l) {
		packet = p;
		this.reliable = reliable;
		this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		// Precedence is explicit timeout, then the packet's getTimestamp, then 3000. For example,
		// null here with a packet giving 5000 yields replyTimeout 5000.
		if (timeout == null) {
			timeout = p.getTimestamp();
		}
		this.replyTimeout = timeout == null ? DEFAULT_REPLY_TIMEOUT : timeout;
		acked = reliable;

		callback = l;
		// A null maxRetries means 2; an explicit 0 stays 0.
		this.maxRetries = maxRetries != null ? maxRetries : DEFAULT_MAX_RETRIES;
	}

	public ConnectionRequest(PacketBuilder builder,
			ConnectionRequest.Listener callback) {
		this(builder, true, callback);
	}

	public ConnectionRequest(PacketBuilder builder, boolean reliable,
			ConnectionRequest.Listener callback) {
		this(builder, reliable, null, callback);
	}

	/**
	 * 实例化
	 * @param respondingPkt 数据包构造器
	 * @param reliable      是否需要回复
	 * @param timeout       超时时间
	 * @param l             CallBack
	 */
	public ConnectionRequest(PacketBuilder respondingPkt, boolean reliable,
			Long timeout, ConnectionRequest.Listener l) {
		this(respondingPkt.build(), reliable, timeout, l);
	}

	public ConnectionRequest(PacketBuilder builder, boolean reliable,
			Long timeout, Integer maxRetries, ConnectionRequest.Listener callback) {
		this(builder.build(), reliable, timeout, maxRetries, callback);
	}

	public ConnectionRequest(byte[] packet, boolean reliable,
			ConnectionRequest.Listener callback) {
		this(packet, reliable, null, callback);
	}

	public ConnectionRequest(byte[] packet, boolean reliable, Long timeout,
			ConnectionRequest.Listener callback) {
		this(packet, reliable, timeout, null, callback);
	}

	public ConnectionRequest(byte[] packet, boolean reliable, Long timeout,
			Integer maxRetries, ConnectionRequest.Listener callback) {
		// The bytes are parsed first, so the resulting Packet type decides how isReplyTo and
		// getFlag behave.
		this(Packet.Parser.parse(packet), reliable, timeout, maxRetries,
				callback);
	}

	// --------------------------------------------------

	/**
	 * 新建构造器
	 * @param builder
	 * @return
	 */
	public static Builder newBuilder(PacketBuilder builder) {
		return new Builder(builder);
	}
	public static Builder newBuilder(com.valbelia.bluetooth.pkt.FunDo.Packet p) {
		return new Builder(p);
	}

	public static Builder newBuilder(byte[] b) {
		return new Builder(b);
	}
    public static Builder newBuilder(com.valbelia.bluetooth.pkt.Packet p) {
        return new Builder(p);
    }

	public static class Builder {
		private Packet packet;
		private boolean reliable;
		private Long timeout;
		private Integer maxRetries;
		private Listener callback;

        public Builder(PacketBuilder builder) {
            packet = builder.build();
            reliable = true;
        }

		public Builder(com.valbelia.bluetooth.pkt.FunDo.Packet p) {
            packet = p;
            reliable = true;
        }

		/**
		 * Unlike the constructors taking a FunDo packet or a PacketBuilder, reliable starts true
		 * here only when parsing yields a FunDo packet; otherwise it stays false until
		 * setReliable.
		 */
		public Builder(byte[] b) {
			packet = Packet.Parser.parse(b);
			if (packet instanceof com.valbelia.bluetooth.pkt.FunDo.Packet)
				reliable = true;
		}

        /**
         * Same default rule as the byte-array form.
         */
        public Builder(com.valbelia.bluetooth.pkt.Packet p) {
            packet = p;
            if (packet instanceof com.valbelia.bluetooth.pkt.FunDo.Packet)
                reliable = true;
        }

        public Builder setReliable(boolean reliable) {
			this.reliable = reliable;
			return this;
		}

		public Builder setTimeout(long timeout) {
			this.timeout = timeout;
			return this;
		}

		public Builder setMaxRetries(int maxRetries) {
			this.maxRetries = maxRetries;
			return this;
		}

        public Builder setCallback(Listener l) {
            callback = l;
            return this;
        }

		public Builder setCallback(CallbackAdapter adapter) {
			callback = adapter;
			return this;
		}

		/**
		 * Unset timeout and maxRetries stay null, so the constructor's defaults apply.
		 */
		public ConnectionRequest build() {
			return new ConnectionRequest(packet, reliable, timeout, maxRetries,
					callback);
		}

	}

	// --------------------------------------------------

	public Packet getPacket() {
		return packet;
	}

	public ConnectionRequest.Listener getCallback() {
		return callback;
	}

	public void setCallback(CallbackAdapter cb) {
		callback = cb;
	}

	public void setCallback(Listener callback) {
		this.callback = callback;

	}

	public ConnectionRequest.Listener getCallback2() {
		return callback;
	}

	public boolean isReliable() {
		return reliable;
	}

	public boolean matches(Packet replyPacket) {
		// An unreliable request never matches, so replies are only paired with requests that wait
		// for one.
		return reliable && packet.isReplyTo(replyPacket);
	}

	public byte[] getBytes() {
		return packet.toBytes();
	}

	public Runnable getTimeoutTask() {
		return timeoutTask;
	}

	public void setTimeoutTask(Runnable handler) {
		this.timeoutTask = handler;
	}

	public void resetRetries() {
		retryCount = 0;
	}

	/**
	 * Pre-increments, so after resetRetries the first call returns 1 and the second 2, equal to
	 * the default getMaxRetries.
	 */
	public int nextRetry() {
		return ++retryCount;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * Each reply overwrites acked, so only the latest reply's needsReply decides completion.
	 */
	public void addPacket(Packet p) {
		acked = p.needsReply();
		packets.add(p);
	}

	public List<Packet> getPackets() {
		return packets;
	}

	/**
	 * Reliable with flag set: done once a reply not needing a further reply arrives; e.g. replies
	 * needing, then not needing, one leave acked true then false, so completion follows the
	 * second. Otherwise done once state reaches SENT.
	 */
	public boolean isComplete() {
		if (reliable) {
			return packet.getFlag() ? !acked : state.ordinal() >= State.SENT
					.ordinal();
		} else {
			return state.ordinal() >= State.SENT.ordinal();
		}
	}

	public void notifySuccess(GattConnection gatt) {
		if (callback != null)
			callback.onSuccess(gatt, this, packets);
	}

	public interface Listener {
		void onSuccess(GattConnection gatt, ConnectionRequest r,
				final List<Packet> replies);

		void onError(GattConnection gatt, ConnectionRequest r, Throwable error);

		void onCompleted(GattConnection gatt, ConnectionRequest request);

	}

	public void notifyCompleted(GattConnection gatt) {
		if (callback != null)
			callback.onCompleted(gatt, this);
	}

	public void notifyError(GattConnection gatt, Throwable e) {
		if (callback != null)
			callback.onError(gatt, this, e);
	}
}
