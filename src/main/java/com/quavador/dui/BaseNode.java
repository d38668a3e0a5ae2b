/*
 * Runs a bus node on its own thread. The node connects a BusClient to getAddress(), calls onCreate
 * and onJoin, then hands incoming messages to onMessage through bc.spin until it returns. If
 * connecting fails with a BusClientRuntimeException, the node reconnects with a growing delay.
 * start, stop and run share the state string ("idle", "busy" or "wait") and the stoppingSem
 * semaphore. Sticky publishes made while there is no ready connection are queued and flushed after
 * the next join.
 */
package com.quavador.dui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class BaseNode implements BusClient.Handler, Runnable {
	public static String DEFAULT_BUS_SERVER = "127.0.0.1:50001";
	private String name;// 节点名字，不一定和关键字“node”名字一样
	private String state = "idle";
	private Thread thread;
	protected BusClient bc;
	/**
	 * stop releases a permit here, so a waiting retry in run returns true from tryAcquire and
	 * leaves the loop.
	 */
	private Semaphore stoppingSem = new Semaphore(0);
	private final Object mStickyLock = new Object();

	private List<BusClient.Multipart> mStickyTopics = new ArrayList<BusClient.Multipart>();

	/**
	 * Static, and looked up in the constructor; it stays null when android.util.Log is absent, so
	 * log falls back to standard output.
	 */
	private static Method androidUtilLog;

	private void log(String msg) {
		if (androidUtilLog != null) {
			try {
				// 3 对应 info 级别
				if (BusClient.DEFAULT_LOGLEVEL <= 3) {
					androidUtilLog.invoke(null, new Object[] { "aios." + name, msg });
				}
			} catch (Exception e) {
			}
		} else {
			System.out.println(name + " - " + msg);
		}
	}

	public BaseNode() {
		try {
			Class cls = Class.forName("android.util.Log");
			androidUtilLog = cls.getMethod("i", new Class[] { String.class, String.class });
		} catch (Exception e) {
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// 节点状态回调处理，可被重载

	// 有机会在onJoin()之前处理节点配置等
	public void onCreate() {
		log("onCreate");
	}

	// 加入bus-server成功后的操作
	public void onJoin() {
		log("onJoin");
	}

	// 与bus-server连接断开后的掉线退出操作
	public void onExit() {
		log("onExit");
	}

	// 节点线程退出前的最后工作.
	public void onDestroy() {
		log("onDestroy");
	}

	public String getAddress() {
		return DEFAULT_BUS_SERVER;
	}

	public void onMessage(String topic, byte[]... args) throws Exception {
		// Only bus events with at least a head and a target are handled; shorter ones are ignored.
		if ("bus.event".equals(topic) && args.length > 1) {
			onBusEvent(args);
		}
	}
	private void onBusEvent(byte[]... args) {
		String head = new String(args[0]);
		if ("dump".equals(head)) {
			String who = new String(args[1]);
			// The match is by substring, so a target of "cam" dumps a node named "camera".
			if ("all".equals(who) || name.contains(who)) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				pw.println("---------------------------------------------");
				dump(pw, (args.length > 2) ? new String(args[2]) : "");
				pw.println("---------------------------------------------");
				log(sw.toString());
			}
		}
	}

	public void dump(PrintWriter pw, String arg) {
		dump(pw);
	}
	public void dump(PrintWriter pw) {
		// Reads the field once into a local, so a concurrent reset to null by run cannot hit
		// between the check and the call.
		BusClient bc = this.bc;
		if (bc != null) {
			bc.dump(pw);
		}
		pw.println("DUMP OF NODE " + name + ":");
		pw.println("thread state: " + state + ".");
		List<BusClient.Multipart> mStickyTopics = this.mStickyTopics;
		pw.println("stickyMessages: " + (mStickyTopics == null ? "null" : mStickyTopics.size()) + ".");
		pw.println();
	}


	public final BusClient getBusClient() {
		return bc;
	}

	//////////////////////////////////////////////////////////////////////////
	// 处理消息

	public void run() {
		this.onCreate();
		// The delay doubles in finally after every pass. A first failure therefore waits 20 ms,
		// then 40, 80 and so on up to 2560, after which it is capped at 3000.
		int msToNext = 10;
		for (int retryCount = 0;; retryCount++) {
			try {
				if (retryCount > 0) {
					if (stoppingSem.tryAcquire(msToNext, TimeUnit.MILLISECONDS)) {
						break;
					}
				}
				BaseNode.this.log("node : " + getName() + " addr : " + getAddress() + " buffersize : " + getBufferSize()
						+ " begin new busclient");
				bc = new BusClient(getName(), getAddress(), getBufferSize());
				msToNext = 10;// 联接成功以后,把重连间隔设为最小
				this.onJoin();
				handleSticky();
				// Blocks while dispatching messages; a normal return ends the node rather than
				// reconnecting.
				bc.spin(this);
				break;
			} catch (InterruptedException e) {
				break;
			} catch (BusClient.BusClientRuntimeException e2) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e2.printStackTrace(pw);
				log("I will be back in 3s, on error: " + e2.getMessage() + "\n"
						+ sw.toString());
				try {
					sw.close();
					pw.close();
				} catch (Exception ee) {
				}
			} finally {
				// Runs on every exit path, including break, so onExit is paired only with a client
				// that was actually created.
				if (bc != null) {
					this.onExit();
					bc.delete();
					bc = null;
				}
				msToNext <<= 1;
				if (msToNext > 3000) {
					msToNext = 3000;// 出现错误，重连间隔单调上升，最长3s
				}
			}
		}
		this.onDestroy();
		// "wait" tells start that the thread has finished, so start calls stop to reset to "idle"
		// before launching again.
		state = "wait";
	}

	//////////////////////////////////////////////////////////////////////////
	// 启动、中止线程

	public final synchronized boolean isRunning() {
		return state.equals("busy");
	}

	public final synchronized boolean start() {
		this.name = this.getName();
		// The placeholder only affects log output; the thread itself is still named by getName().
		this.name = (name==null||name.equals(""))? "????": name;
		log("try to start \"" +this.getName()+ "\" node, state: " + this.state);
		if (state.equals("wait")) {
			this.stop();
		}
		if (state.equals("idle")) {
			state = "busy";
			// Clears any permit left over from an earlier stop, which would otherwise end the new
			// thread at its first retry.
			stoppingSem.drainPermits();
			thread = new Thread(this, this.getName());
			thread.start();
			return true;
		} else {
			return false;
		}
	}

	public final synchronized boolean stop() {
		if (state.equals("idle")) {
			return false;
		} else {
			// In "wait" the thread has already finished, so no signal is sent; in either case it
			// is joined for up to 3 s and then interrupted.
			if (!state.equals("wait")) {
				stoppingSem.release();
				BusClient bc = this.bc;
				if (bc != null) {
					bc.interrupt();
				}
			}
			try {
				thread.join(3000);
				thread.interrupt();
			} catch (Exception e) {
			}
			state = "idle";
			return true;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// 辅助工具

	public abstract String getName();

	public int getBufferSize() {
		// 64 KiB, that is 65536 bytes, passed to each new BusClient.
		return 1024 * 64;
	}


	public void publishSticky(String topic, String... args) {
		BusClient bc = this.bc;
		if (bc != null && bc.isReady()) {
			this.bc.publishSticky(topic, args);
		} else {
			// 先保存,等联接建立好后再发送
			synchronized (mStickyLock) {
				mStickyTopics.add(BusClient.createStickyTopic(topic, args));
			}
		}
	}
	
	private void handleSticky() {
		if (this.bc == null) {
			log("handleSticky, unexpected NPE!");
			return;
		}
		synchronized (mStickyLock) {
			// Sends in insertion order and stops at the first failed publish, leaving the rest
			// queued for the next connection.
			while (mStickyTopics.size() > 0) {
				BusClient.Multipart m = mStickyTopics.get(0);
				if (!bc.publish(m)) {
					break;
				}
				mStickyTopics.remove(0);
			}
		}
	}

	public void removeSticky(String topic) {
		boolean sent = false;
		synchronized (mStickyLock) {
			for (int i = 0; i < mStickyTopics.size();) {
				// Drops every queued entry whose element at index 1 equals the topic, so a pending
				// sticky is never sent after its removal.
				if (mStickyTopics.get(i).getString(1).equals(topic)) {
					mStickyTopics.remove(i);
				} else {
					i++;
				}
			}
		}
		BusClient bc = this.bc;
		if (bc != null) {
			sent = bc.removeSticky(topic);
		} else {
			log("removeSticky, unexpected NPE!");
		}
		// If the removal could not be sent, a remove marker is queued for handleSticky to deliver
		// after the next join.
		if (sent == false) {
			mStickyTopics.add(BusClient.createRemoveStickyTopic(topic));
		}
	}

}
