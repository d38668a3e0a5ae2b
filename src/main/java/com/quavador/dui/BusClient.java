/*
 * Connects to a message bus over a non-blocking TCP socket and exchanges multipart frames, each
 * part sent as its decimal length, CRLF, the bytes and CRLF, with an empty line ending the
 * message. The thread that constructs the client owns the socket: call() sends a request and reads
 * until the matching response, queueing any publishes and requests that arrive meanwhile, and
 * spin() loops reading messages into those queues, dispatching requests to Handler.onCall and
 * topic messages to Handler.onMessage, and running due timers. Other threads reach the socket only
 * by posting Runnables through setTimer, which wakes the selector; publish, call and acall from
 * foreign threads take this path. delete() closes the socket and stops the client.
 */
package com.quavador.dui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

/**
 * Bus library. provides basic functions of the bus, such as bus client management,
 * topic subscribe and receive, rpc register and invoke, topic publish.
 */
public class BusClient
{
	/**
	 * Runs once when the class loads; any exception from setting the properties is swallowed so
	 * loading never fails here.
	 */
	static
	{
		//prefer IPv4
		try {
			System.setProperty("java.net.perferIPv4Stack","true"); 
			System.setProperty("java.net.perferIPv6Addresses","false");
		}catch(Exception e){}
	}
	public static String TAG = "AIN-BusClient ";
	public static String TAG_HIGHFREQ = "AIHF-BusClient ";
	/**
	 * Compared numerically: 1 logs every frame, including keepalive and high-frequency publishes,
	 * with a timestamp prefix; 2 logs other frames at debug level; 3 or higher turns per-frame
	 * logging off.
	 */
	public static int DEFAULT_LOGLEVEL = 3; // 1: verbose, 2: debug
	/**
	 * Parsed by XSocket.connect, which splits on ':' into host and port.
	 */
	public static String DEFAULT_BUS_SERVER = "127.0.0.1:50001";
	/**
	 * Shared by every client; the constructor uses it to close the socket when creation runs
	 * longer than 3 seconds. As a daemon timer it does not keep the JVM alive.
	 */
	private static final Timer timeoutWatcher = new Timer(true); // daemon

	/**
	 * spin() rethrows this type unchanged and does not record it as runningException, so a handler
	 * can throw it to leave spin without stopping the client.
	 */
	public static class BusClientImplementException extends RuntimeException
	{
		public BusClientImplementException(){super();}
		public BusClientImplementException(Throwable throwable){super(throwable);}
	}

	/**
	 * Thrown by the constructor when creation fails and by spin() when its loop ended with a
	 * recorded error.
	 */
	public static class BusClientRuntimeException extends RuntimeException
	{
		public BusClientRuntimeException(){super();}
		public BusClientRuntimeException(String msg){super(msg);}
		public BusClientRuntimeException(Throwable throwable){super(throwable);}
	}

	/**
	 * Wraps one non-blocking SocketChannel with its own Selector and a single key. One ByteBuffer
	 * serves both reads and writes, so each method clears it before use and reads and writes must
	 * not overlap. connect() must run first, because it creates the buffer, the selector, the key
	 * and the log builder.
	 */
	public static class XSocket
	{
		private boolean isConnected = false;
		private SocketChannel channel;
		private int bufferSize;
		private ByteBuffer buffer;
		private Selector selector;
		private SelectionKey selkey;
		private byte[] CRLF = "\r\n".getBytes();
		private StringBuilder logstr; // reused for logging
		private String name;

		public XSocket(String name, int bufsize)
		{
			this.name = name == null ? "????" : name;
			this.bufferSize = bufsize <= 0 ? 8192 : bufsize;
		}

		/**
		 * High-frequency traffic (a lone "keepalive" part, or a publish on a vad topic or on a
		 * topic ending in "pcm" or "volume") goes to the verbose HF tag only at level 1. Other
		 * frames go to debug at level 2 or lower. Parts over 200 bytes print as "...#<length>", so
		 * a 1000-byte payload shows as "...#1000".
		 */
		private void logMultipart(char dir, Multipart m)
		{
			boolean isKeepalive = false;
			if(m.size() == 1 && m.getString(0).equals("keepalive")) // keepalive
			{
				isKeepalive = true;
			}
			if(m.size() > 2) // publish
			{
				String cmd = m.getString(0);
				String topic = m.getString(1);
				if(cmd.equals("publish") && (topic.equals("vad.speech") || topic.equals("vad.volume")
						|| topic.endsWith("pcm") || topic.endsWith("volume"))) // maybe high freq
					isKeepalive = true;
			}

			// && binds tighter than ||, so this reads (keepalive and level 1) or (not keepalive
			// and level 2 or lower).
			if(isKeepalive && DEFAULT_LOGLEVEL == 1 || !isKeepalive && DEFAULT_LOGLEVEL <= 2)
			{
				// The shared builder is emptied before and after use so no earlier frame's text
				// leaks into this line.
				logstr.delete(0, logstr.length());
				logstr.append(name).append("\t").append(dir).append("\t");
				for(int i = 0; i < m.size(); i++)
				{
					byte[] part = m.get(i);
					logstr.append(new String(part.length > 200 ? "...#" + part.length : new String(part))).append(" ");
				}
				if(isKeepalive)
					Log.v(BusClient.TAG_HIGHFREQ, logstr.toString());
				else
					Log.d(BusClient.TAG, logstr.toString());
				logstr.delete(0, logstr.length());
			}
		}

		/**
		 * receive a multipart message.
		 */
		public Multipart receiveMultipart() throws IOException
		{
			// Each non-empty line is parsed as a byte count, that many bytes are read, and the
			// line ending after the payload is consumed. An empty line ends the message, so
			// "5\r\nhello\r\n\r\n" yields one part, "hello". A non-numeric length line throws
			// NumberFormatException.
			Multipart m = new Multipart();
			while(true)
			{
				String line = readLine();
				if(line.length() == 0)
					break;
				m.addParts(read(Integer.parseInt(line)));
				// Consumes the CRLF that follows the payload; its content is discarded.
				readLine();
			}
			if(DEFAULT_LOGLEVEL <= 2)
				logMultipart('>', m);
			return m;
		}

		/**
		 * write all bytes. flush after write if flush is true.
		 * @throws IOException
		 */
		public void write(byte[] b, boolean flush) throws IOException
		{
			// Copies b into the buffer chunk by chunk and drains it to the channel each time it
			// fills. With a buffer of 8192 bytes, a 10000-byte write sends 8192 bytes at once and
			// leaves 1808 buffered until the next fill or a flush.
			int pos = 0;
			int retWriteLen = 0;
			int requestWriteLen = b.length;
			while(requestWriteLen > 0)
			{
				if(requestWriteLen > buffer.remaining())
					retWriteLen = buffer.remaining();
				else
					retWriteLen = requestWriteLen;
				buffer.put(b, pos, retWriteLen);
				requestWriteLen -= retWriteLen;
				pos += retWriteLen;
				if(!buffer.hasRemaining())
				{
					((Buffer) buffer).flip();
					while(buffer.hasRemaining())
					{
						// The channel is non-blocking, so write may accept only part of the
						// buffer; waiting for OP_WRITE between attempts avoids spinning.
						this.waitWritable(-1);
						channel.write(buffer);
					}
					((Buffer) buffer).clear();
				}
			}
			if(flush)
			{
				((Buffer) buffer).flip();
				while(buffer.hasRemaining())
				{
					this.waitWritable(-1);
					channel.write(buffer);
				}
				((Buffer) buffer).clear();
			}
		}

		/**
		 * send a multipart message.
		 */
		public void sendMultipart(Multipart m) throws IOException
		{
			((Buffer) buffer).clear();
			// Each part goes out as length, CRLF, bytes, CRLF, so "hello" becomes
			// "5\r\nhello\r\n". Only the terminating CRLF below flushes, so a small message leaves
			// in one drain.
			for(int i = 0; i < m.size(); i++)
			{
				byte[] part = m.get(i);
				write(String.valueOf(part.length).getBytes(), false);
				write(CRLF, false);
				write(part, false);
				write(CRLF, false);
			}
			write(CRLF, true);
			if(DEFAULT_LOGLEVEL <= 2)
				logMultipart('<', m);
		}

		/**
		 * read a line, return with trim "\n\r".
		 */
		private String readLine() throws IOException
		{
			((Buffer) buffer).clear();
			// The limit is raised one byte at a time, so no byte past the newline is consumed;
			// those bytes belong to the payload that read() takes next. A read of 0 waits for
			// readability, and -1 throws.
			while(true)
			{
				((Buffer) buffer).limit(buffer.position() + 1);
				int r = channel.read(buffer);
				if(r == -1)
					throw new IOException("EOF");
				if(r == 0)
					waitReadable(-1);
				else if(buffer.get(buffer.position() - 1) == '\n')
				{
					// The last two bytes are dropped as the CR LF pair, so "12\r\n" (position 4)
					// returns "12".
					byte[] b = new byte[buffer.position() - 2];
					((Buffer) buffer).flip();
					buffer.get(b);
					((Buffer) buffer).clear();
					return new String(b);
				}
			}
		}

		/**
		 * read len bytes.
		 */
		private byte[] read(int len) throws IOException
		{
			// Reads exactly len bytes in chunks of at most the buffer capacity: 20000 bytes with a
			// capacity of 8192 arrive as 8192, 8192 and 3616. When len is 0 the channel is not
			// touched and an empty array is returned.
			if(len < 0)
				throw new IOException("invalid length: " + len);
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, buffer.capacity()));
			int requestLen = len;
			while(requestLen > 0)
			{
				int nread = 0;
				if(requestLen > buffer.capacity())
					nread = buffer.capacity();
				else
					nread = requestLen;
				((Buffer) buffer).clear();
				((Buffer) buffer).limit(nread);
				while(true)
				{
					// A non-blocking read may return 0 or a partial chunk; the loop waits until
					// exactly nread bytes are in the buffer. A read of -1 at end of stream throws.
					if(channel.read(buffer) == -1) // >0 or 0 both is ok
						throw new IOException("EOF");
					if(buffer.position() != nread)
						waitReadable(-1);
					else
					{
						((Buffer) buffer).flip();
						// The data is copied out because the buffer is cleared and reused for the
						// next chunk.
						out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), nread); // copy data out of buffer
						requestLen -= nread;
						break;
					}
				}
			}
			((Buffer) buffer).clear();
			return out.toByteArray();
		}

		/**
		 * connect to server.
		 */
		public void connect(String server) throws IOException, TimeoutException
		{
			// server must be "host:port"; with no colon, indexing hostport[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] hostport = server.split(":");
			String host = hostport[0];
			int port = Integer.parseInt(hostport[1]);
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.socket().setKeepAlive(true);
			channel.socket().setTcpNoDelay(true);
			channel.socket().setReuseAddress(true);
			channel.socket().setSoTimeout(3000);
			try
			{
				selector = Selector.open();
				// A connect that completes at once returns true. Otherwise the code below waits up
				// to 3000 ms for OP_CONNECT and finishes the connect. Exceptions here are only
				// printed, leaving isConnected false so that "not available" is thrown.
				isConnected = channel.connect(new InetSocketAddress(host, port));
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(!isConnected)
			{
				selkey = channel.register(selector, SelectionKey.OP_CONNECT);
				selector.select(3000);
				if(selkey.isValid() && selkey.isConnectable() && channel.finishConnect())
					isConnected = true;
			}
			if(!isConnected)
				throw new IOException("not available");
			// After an immediate connect no key exists yet, so one is registered for reading.
			// waitReadable and waitWritable reset its interest set on every call in either case.
			if(selkey == null)
				selkey = channel.register(selector, SelectionKey.OP_READ);

			// The buffer and log builder are created only after a successful connect, so a failed
			// connect leaves them null.
			buffer = ByteBuffer.allocate(bufferSize);
			logstr = new StringBuilder();
		}

		/**
		 * check if connected.
		 * @return true if connected.
		 */
		public boolean isConnected()
		{
			return isConnected;
		}

		/**
		 * check if readable.
		 * @return true if readable.
		 * @throws IOException
		 */
		public boolean isReadable() throws IOException
		{
			// A non-blocking poll. The key is removed from the selected set so the next select
			// reports fresh readiness. Setting OP_READ replaces any OP_WRITE interest left by a
			// write.
			if(!selkey.isValid()) return false;
			selkey.interestOps(SelectionKey.OP_READ);
			int r = selector.selectNow();
			if(r > 0)
				selector.selectedKeys().remove(selkey);
			return r > 0 ? true : false;
		}

		/**
		 * wakeup a blocked waitReadable()
		 */
		public void wakeup()
		{
			// Makes a blocked select return at once, or the next select if none is in progress;
			// waitReadable then returns false because nothing was selected.
			selector.wakeup();
		}

		/**
		 * wait until readable or timeout.
		 * @param timeout milliseconds for blocking. 0 for non-blocking, -1 for infinite blocking.
		 * @return true if readable.
		 * @throws IOException
		 */
		public boolean waitReadable(long timeout) throws IOException
		{
			// select(0) blocks without limit, which is why -1 maps to it. The result is false on
			// timeout, on wakeup() or when the key has been cancelled.
			if(!selkey.isValid()) return false;
			selkey.interestOps(SelectionKey.OP_READ);

			int r;
			if(timeout == 0)
				r = selector.selectNow();
			else if(timeout == -1)
				r = selector.select(0);
			else
				r = selector.select(timeout);
			if(r > 0)
				selector.selectedKeys().remove(selkey);
			return r > 0 ? true : false;
		}

		/**
		 * wait until writable or timeout.
		 * @param timeout milliseconds for blocking. 0 for non-blocking, -1 for infinite blocking.
		 * @return true if writable.
		 * @throws IOException
		 */
		public boolean waitWritable(long timeout) throws IOException
		{
			if(!selkey.isValid()) return false;
			selkey.interestOps(SelectionKey.OP_WRITE);

			int r;
			if(timeout == 0)
				r = selector.selectNow();
			else if(timeout == -1)
				r = selector.select(0);
			else
				r = selector.select(timeout);
			if(r > 0)
				selector.selectedKeys().remove(selkey);
			return r > 0 ? true : false;
		}

		public void close()
		{
			// Errors are ignored so teardown continues after a failed or half-open connection.
			try{if(channel != null) channel.close();} catch(Exception e){}
			try{if(selector != null) selector.close();} catch(Exception e){}
		}
	}

	/**
	 * An ordered list of byte-array parts. String inputs are encoded with getBytes() in the
	 * default charset, and null inputs become empty parts. get and getString return null for an
	 * index past the end.
	 */
	public static class Multipart
	{
		private ArrayList<byte[]> parts;

		public Multipart()
		{
			parts = new ArrayList<byte[]>();
		}

		public Multipart addAll(List<String> m)
		{
			// Locks on the list itself, which is the lock a Collections.synchronizedList uses, so
			// the iteration holds the same lock as that list's writers.
			synchronized(m)
			{
				for(String s : m)
					parts.add((s == null ? "" : s).getBytes());
			}
			return this;
		}
		public Multipart addStrings(String... s)
		{
			for(String p : s)
				parts.add((p == null ? "" : p).getBytes());
			return this;
		}

		public Multipart addParts(byte[]... b)
		{
			for(byte[] p : b)
				parts.add(p == null ? "".getBytes() : p);
			return this;
		}
		public byte[] get(int index)
		{
			return index >= parts.size() ? null : parts.get(index);
		}

		public String getString(int index)
		{
			return index >= parts.size() ? null : new String(parts.get(index));
		}

		public byte[][] toArray(int fromIndex, int toIndex)
		{
			// fromIndex is inclusive and toIndex exclusive; spin passes (2, size) to drop the
			// command and the topic or target.
			return parts.subList(fromIndex, toIndex).toArray(new byte[0][]);
		}

		public int size()
		{
			return parts.size();
		}
	}

	/**
	 * Milliseconds derived from nanoTime, so wall-clock changes do not affect it; only differences
	 * between two values mean anything.
	 */
	private static long monotonicTime()
	{
		return System.nanoTime() / 1000000;
	}

	/**
	 * Builds the same frame that publishSticky sends, for callers that hold a Multipart.
	 */
	public static Multipart createStickyTopic(String topicName, String... elems)
	{
		return new Multipart().addStrings("publishsticky").addStrings(topicName).addStrings(elems);
	}

	public static Multipart createRemoveStickyTopic(String topicName)
	{
		return new Multipart().addStrings("removesticky").addStrings(topicName);
	}

	/**
	 * Looks up android.util.Log by reflection when the class loads. When that class is absent,
	 * forName throws, the Method fields stay null, and print writes the message to System.out
	 * without its tag.
	 */
	private static class Log
	{
		private static Method androidLogv;
		private static Method androidLogd;
		private static Method androidLogi;
		private static Method androidLogw;
		private static Method androidLoge;

		static
		{
			try
			{
				Class<?> log = Class.forName("android.util.Log");
				if(log != null)
				{
					androidLogv = log.getMethod("v", String.class, String.class);
					androidLogd = log.getMethod("d", String.class, String.class);
					androidLogi = log.getMethod("i", String.class, String.class);
					androidLogw = log.getMethod("w", String.class, String.class);
					androidLoge = log.getMethod("e", String.class, String.class);
				}
			}catch(Exception e){}
		}

		public static void print(Method android, String tag, String msg)
		{
			if(android != null)
			{
				try
				{
					if(DEFAULT_LOGLEVEL == 1) // add timestamp for verbose
						android.invoke(null, tag, System.nanoTime() / 1000000000.0f + "\t" + msg);
					else
						android.invoke(null, tag, msg);
				}catch(Exception e){}
			}
			else
				System.out.println(msg);
		}

		public static void v(String tag, String msg)
		{
			print(androidLogv, tag, msg);
		}

		public static void d(String tag, String msg)
		{
			print(androidLogd, tag, msg);
		}

		public static void i(String tag, String msg)
		{
			print(androidLogi, tag, msg);
		}

		public static void w(String tag, String msg)
		{
			print(androidLogw, tag, msg);
		}

		public static void e(String tag, String msg)
		{
			print(androidLoge, tag, msg);
		}
	}

	/**
	 * timeout is an absolute monotonicTime deadline; id comes from timerInc and orders items that
	 * share a deadline.
	 */
	private static class TimerItem
	{
		private long timeout = 0;
		private long id = 0;
		private Runnable runnable;
		public TimerItem(long id, Runnable runnable, long timeout)
		{
			this.id = id;
			this.runnable = runnable;
			this.timeout = timeout;
		}
	}

	/**
	 * A non-null error marks a failed call; retval may be null even on success, and
	 * getStringResult then returns "".
	 */
	public static class RPCResult
	{
		public byte[] retval = null;
		public String error = null;

		public RPCResult(String retval)
		{
			this.retval = retval.getBytes();
		}
		public RPCResult(byte[] retval)
		{
			this.retval = retval;
		}
		public RPCResult(byte[] retval, String error)
		{
			this.retval = retval;
			this.error = error;
		}
		public String getStringResult()
		{
			return retval == null || retval.length <= 0 ? "" : new String(retval);
		}
	}

	/**
	 * Both methods run on the spin thread. args holds the frame parts after the command and the
	 * target or topic, so an exception escaping either method stops spin.
	 */
	public interface Handler
	{
		/**
		 * handler RPC call
		 * @param topicName
		 * @param args
		 * @return RPCResult
		 * @throws Exception
		 */
		public RPCResult onCall(String topicName, byte[]... args) throws Exception;

		/**
		 * handler subscribing topic message
		 * @param topicName
		 * @param args
		 * @throws Exception
		 */
		public void onMessage(String topicName, byte[]... args) throws Exception;
	}

	// private members
	private String name = null;
	/**
	 * Cleared by delete, interrupt, I/O failures, the keepalive watchdog and an exit request;
	 * spin, call, publish and setTimer all check it.
	 */
	private boolean running = true;
	private Exception runningException = null;
	private XSocket sock = null;
	/**
	 * Both queues are filled on the owning thread by call() and spin() and drained only by spin().
	 */
	private Queue<Multipart> receivedRequestQueue = new LinkedList<Multipart>();
	private Queue<Multipart> receivedDataQueue = new LinkedList<Multipart>();
	/**
	 * Guarded by this: setTimer and killTimer are synchronized, and spin removes due items inside
	 * synchronized(this).
	 */
	private LinkedList<TimerItem> timerItems = new LinkedList<TimerItem>();
	/**
	 * Earliest known deadline, or Long.MAX_VALUE when none is pending; spin derives its select
	 * timeout from it.
	 */
	private long timerMinTimeout = Long.MAX_VALUE;
	private long timerInc = 0;
	/**
	 * Maps an acall result topic to the future that completes it.
	 */
	private Map<String, FutureTask<RPCResult>> acallFutures = new Hashtable<String, FutureTask<RPCResult>>();
	/**
	 * Holds every subscribed topic; spin passes only these to onMessage.
	 */
	private Set<String> subtopics = Collections.synchronizedSet(new HashSet<String>());
	private Runnable keepaliveRunnable;
	private long keepaliveLatest;
	/**
	 * One slot shared by all pending acalls; it is set just before a future's run(), and the
	 * callable returns it.
	 */
	private RPCResult acallRPCResult = null;
	private List<TimerItem> timerTimeoutItems = new LinkedList<TimerItem>(); //for sort
	/**
	 * Orders by deadline, then by id, so two setTimer(r, 0) calls in the same millisecond with ids
	 * 5 and 6 run 5 first.
	 */
	private Comparator<TimerItem> timerItemComparator = new Comparator<TimerItem>()
	{
		@Override
		public int compare(TimerItem x, TimerItem y)
		{
			if (x.timeout > y.timeout)
				return 1;
			else if(x.timeout == y.timeout)
			{
				if(x.id > y.id)
					return 1;
				else if(x.id == y.id)
					return 0;
				else
					return -1;
			}
			else
				return -1;
		}
	};

	/**
	 * The constructing thread; only this thread touches the socket directly.
	 */
	private Thread thread = Thread.currentThread();

	/**
	 * create a bus client for sending topic messages and RPC request to other
	 * clients or service. and receiving messages from other clients or service.
	 * receiving messages and invoking process are running in spin() function.
	 * BusClient can't be automatically released by the environment,
	 * should invoke delete() when ending the living of BusClient.
	 *
	 * @param name			  client name. null or empty for an anonymous client.
	 */
	public BusClient(String name)
	{
		this(name, DEFAULT_BUS_SERVER, 0);
	}
	public BusClient(String name, int bufsize)
	{
		this(name, DEFAULT_BUS_SERVER, bufsize);
	}
	public BusClient(String name, String server, int bufsize)
	{
		// Only the text before the first comma becomes the local name, while /bus/join below
		// receives the full name, so "a,b" is named "a" locally.
		this.name = name == null || name.equals("") ? "????" : name.split(",")[0];
		this.sock = new XSocket(this.name, bufsize);
		TimerTask timert = new TimerTask()
		{
			public void run()
			{
				Log.i(TAG, BusClient.this.name + "\t create timeout, force close");
				try{if(sock != null) sock.close();}catch(Exception e){}
			}
		};
		// Armed before connecting, so a hung connect or join is ended by the socket closing, which
		// surfaces as an IOException.
		timeoutWatcher.schedule(timert, 3000);
		try
		{
			sock.connect(server);
			if(name != null && !name.equals(""))
			{
				RPCResult ret = call("/bus/join", name);
				if(ret.error != null)
				{
					// The exception thrown here is caught below, which calls delete again; the
					// second call finds sock null and only clears state.
					delete();
					throw new BusClientRuntimeException(ret.error);
				}
				else
				{
					subscribe("bus.event");
				}
			}
		}
		catch(Exception e)
		{
			Log.w(TAG, this.name + "\t" + "create failed: " + e.getMessage());
			delete();
			if(e instanceof BusClientRuntimeException)
				throw (BusClientRuntimeException)e;
			else
				throw new BusClientRuntimeException("unavailable");
		}
		finally
		{
			timert.cancel();
		}
		Log.i(TAG, this.name + "\t" + "created");
	}

	/**
	 * create a bus client as anonymous client.
	 */
	public BusClient()
	{
		this(null);
	}

	/**
	 * check bus client is ready, return if ready to use.
	 * @return true is ready
	 */
	public boolean isReady()
	{
		return running;
	}

	/**
	 * destruction function.
	 * should invoke this function before deleting BusClient object.
	 */
	public void delete()
	{
		try
		{
			// Cleared first so that setTimer, call and publish refuse from here on. Pending timer
			// runnables then run immediately, so a foreign-thread call() waiting on its FutureTask
			// gets a "not running" result instead of blocking.
			running = false;
			receivedDataQueue.clear();
			receivedRequestQueue.clear();
			synchronized(this)
			{
				for(int i = 0; i < timerItems.size(); i++)
					timerItems.get(i).runnable.run();
				timerItems.clear();
				for(int i = 0; i < timerTimeoutItems.size(); i++)
					timerTimeoutItems.get(i).runnable.run();
				timerTimeoutItems.clear();
			}
			if(sock != null)
			{
				if(sock.isConnected())
					Log.i(TAG, name + "\t" + "deleted");
				sock.close();
			}
		}
		catch(RuntimeException e)
		{
			Log.w(TAG, "ignore runtime exception: " + e.getMessage());
		}
		finally
		{
			sock = null;
		}
	}

	public void subscribe(String... tops)
	{
		List<String> args = new ArrayList<String>();
		for(String top : tops)
		{
			// Only newly added topics are sent, so repeating a subscription causes no bus request.
			if(subtopics.add(top)) // always add into subtopics even if running is false
			{
				args.add(top);
			}
		}
		if(args.size() > 0)
			call("/bus/subscribe", args); //ignore return value
	}

	public void unsubscribe(String... tops)
	{
		List<String> args = new ArrayList<String>();
		for(String top : tops)
		{
			if(subtopics.remove(top))
			{
				args.add(top);
			}
		}
		if(args.size() > 0)
			call("/bus/unsubscribe", args); //ignore return value
	}

	public void publish(String topic)
	{
		publish(new Multipart().addStrings("publish").addStrings(topic));
	}

	public void publish(String topic, String... elems)
	{
		publish(new Multipart().addStrings("publish").addStrings(topic).addStrings(elems));
	}

	public void publish(String topic, byte[]... elems)
	{
		publish(new Multipart().addStrings("publish").addStrings(topic).addParts(elems));
	}

	public boolean publishSticky(String topic, String... elems)
	{
		return publish(new Multipart().addStrings("publishsticky").addStrings(topic).addStrings(elems));
	}

	public boolean removeSticky(String topic)
	{
		return publish(new Multipart().addStrings("removesticky").addStrings(topic));
	}

	public boolean publish(final Multipart msg)
	{
		// Returning true means the frame was sent, or for a foreign thread only queued; it says
		// nothing about delivery.
		if(!running)
		{
			Log.e(TAG, "bus client is not running");
			return false;
		}
		if(Thread.currentThread().equals(thread))
		{
			try
			{
				if(sock != null)
					sock.sendMultipart(msg);
			}
			catch(IOException e)
			{
				running = false;
				runningException = e;
				return false;
			}
		}
		else
		{
			// From another thread the publish is re-run by spin on the owning thread as a
			// zero-delay timer.
			setTimer(new Runnable() {
				public void run()
				{
					publish(msg);
				}
			}, 0);
		}
		return true;
	}

	/**
	 * sync call other service or client via RPC mechanism. will block until response arrives.
	 * @param target RPC target to be called
	 * @return RPC execution result
	 */
	public RPCResult call(String target)
	{
		return call(new Multipart().addStrings("request").addStrings(target));
	}

	public RPCResult call(String target, List<String> args)
	{
		return call(new Multipart().addStrings("request").addStrings(target).addAll(args));
	}

	public RPCResult call(String target, String... args)
	{
		return call(new Multipart().addStrings("request").addStrings(target).addStrings(args));
	}

	public RPCResult call(String target, byte[]... args)
	{
		return call(new Multipart().addStrings("request").addStrings(target).addParts(args));
	}

	private RPCResult call(final Multipart req)
	{
		if(!running)
		{
			Log.e(TAG, "bus client is not running");
			return new RPCResult(null, "bus client is not running");
		}

		if(Thread.currentThread().equals(thread))
		{
			try
			{
				sock.sendMultipart(req);

				// Reads until a "response" frame. Publishes and requests that arrive first are
				// queued for spin, keepalives refresh the watchdog time, and other types are
				// dropped.
				while(true)
				{
					Multipart ret = sock.receiveMultipart();
					String t = ret.getString(0);
					if(t.equals("publish"))
					{
						receivedDataQueue.offer(ret);
					}
					else if(t.equals("response"))
					{
						// Part 1 is the return value and part 2 the error, so a bare ["response"]
						// yields two nulls and ["response", "", "not implement"] yields an error.
						return new RPCResult(ret.get(1), ret.getString(2));
					}
					else if(t.equals("request"))
					{
						receivedRequestQueue.offer(ret);
					}
					else if(t.equals("keepalive"))
					{
						keepaliveLatest = monotonicTime();
					}
				}
			}
			catch(IOException e)
			{
				running = false;
				runningException = e;
				return new RPCResult(null, e.getMessage());
			}
		}
		else
		{
			// The request runs on the owning thread as a timer; get() blocks until spin runs it,
			// or until delete runs it with running false.
			FutureTask<RPCResult> t = new FutureTask<RPCResult>(new Callable<RPCResult>() {
				public RPCResult call() throws Exception
				{
					return BusClient.this.call(req);
				}
			});
			setTimer(t, 0);
			try
			{
				return t.get();
			}
			catch(Exception e)
			{
				return new RPCResult(null, "timer future get error: " + e.getMessage());
			}
		}
	}

	public void dump(PrintWriter out)
	{
		out.println("DUMP OF CLIENT " + name + ":");
		out.println("running: " + running);
		out.println("runningErr: " +  (runningException == null ? "null" : runningException.getMessage()));
		out.println("socket connect: " + sock.isConnected());
		out.println("socket bufsize: " + sock.bufferSize);
		out.println("pending RPC: " + receivedRequestQueue.size());
		out.println("pending Topic: " + receivedDataQueue.size());
		out.println("pending Timer: " + timerItems.size());
		out.println("subscribed Topics: " + (new ArrayList<String>(subtopics)).toString());
		out.println();
	}

	public void spin(Handler handler)
	{
		if(!Thread.currentThread().equals(thread))
			throw new RuntimeException("not thread safe");

		// Keepalive watchdog: every 3 seconds it checks that a keepalive arrived within the last
		// 10 seconds, and otherwise stops the loop with "connection lost".
		keepaliveLatest = monotonicTime();
		keepaliveRunnable = new Runnable() {
			public void run()
			{
				if(monotonicTime() - keepaliveLatest > 10000)
				{
					running = false;
					runningException = new RuntimeException("connection lost");
				}
				else
				{
					setTimer(keepaliveRunnable, 3000);
				}
			}
		};
		setTimer(keepaliveRunnable, 3000);

		try
		{
			while(running)
			{
				while(true)
				{
					long now = monotonicTime();
					// nothing to read and there is pending work or the wait timed out: process queues and timers
					if(!sock.isReadable() && ((timerItems.size() > 0 && now >= timerMinTimeout)
							|| !receivedRequestQueue.isEmpty() || !receivedDataQueue.isEmpty()
							|| !sock.waitReadable(timerItems.size() > 0 ? timerMinTimeout - now : -1)))
					{
						while(!receivedRequestQueue.isEmpty() && running)
						{
							Multipart m = receivedRequestQueue.poll();
							// An "/<name>/exit" request gets an empty response and stops the
							// client; the break leaves later requests queued.
							String clientName = "/" + name + "/exit";
							if(new String(m.get(1)).equals(clientName))
							{
								try
								{
									sock.sendMultipart(new Multipart().addStrings("response"));
								}catch(Exception e){}
								running = false;
								Log.i(TAG, this.name + "\t" + "exit");
								break;
							}

							if(handler == null)
							{
								sock.sendMultipart(new Multipart().addStrings("response").addStrings("").addStrings("not implement"));
							}
							else
							{
								RPCResult result = handler.onCall(m.getString(1), m.toArray(2, m.size()));
								// A null result, or one with both fields null, gets a bare
								// response; a set error sends retval (or empty bytes) and the
								// error; otherwise only retval is sent.
								if(result == null || result.retval == null && result.error == null)
								{
									sock.sendMultipart(new Multipart().addStrings("response"));
								}
								else
								{
									if(result.retval == null || result.error != null)
									{
										byte[] retval = result.retval == null ? "".getBytes() : result.retval;
										sock.sendMultipart(new Multipart().addStrings("response").addParts(retval).addStrings(result.error));
									}
									else
										sock.sendMultipart(new Multipart().addStrings("response").addParts(result.retval));
								}
							}
						}

						// Stops as soon as the socket becomes readable so incoming requests are
						// read promptly; the remaining messages wait for the next pass.
						while(!receivedDataQueue.isEmpty() && running && !sock.isReadable())
						{
							Multipart m = receivedDataQueue.poll();
							// Without a handler only acall result topics are processed; everything
							// else is dropped.
							if(handler == null && !acallFutures.containsKey(m.getString(1))) continue;
							String topic = m.getString(1);

							if(acallFutures.size() > 0 && acallFutures.containsKey(topic))
							{
								FutureTask<RPCResult> future = acallFutures.get(topic);
								// Part 2 is the payload; the future's callable removes the
								// mapping, unsubscribes and returns this result.
								acallRPCResult = new RPCResult(m.get(2));
								future.run();
								continue;
							}
							else
							{
								if(subtopics.contains(topic)) // only handle subtopics
								{
									handler.onMessage(m.getString(1), m.toArray(2, m.size()));
								}
								else
								{
									if(DEFAULT_LOGLEVEL <= 1)
										Log.v(TAG, this.name + "\t" + "discard unsubscribing topic: " + topic);
								}
							}

							if(DEFAULT_LOGLEVEL <= 1)
							{
								if(topic.equals("vad.speech") || topic.equals("vad.volume") 
										|| topic.endsWith("pcm") || topic.endsWith("volume"))
								{
									Log.v(TAG_HIGHFREQ, this.name + "\t-\thandle\t\t" +topic);
								}
								else
								{
									Log.v(TAG, this.name + "\t-\thandle\t\t" + topic);
								}
							}
						}

						now = monotonicTime();
						// Due items are moved out under the lock and the earliest remaining
						// deadline is recomputed. They run after the lock is released, so other
						// threads' setTimer calls need not wait for the runnables.
						if(timerMinTimeout <= now)
						{
							timerMinTimeout = Long.MAX_VALUE;
							timerTimeoutItems.clear();
							synchronized(this)
							{
								Iterator<TimerItem> it = timerItems.iterator();
								while(it.hasNext())
								{
									TimerItem item = it.next();
									if(item.timeout <= now)
									{
										it.remove();
										timerTimeoutItems.add(item);
									}
									else if(item.timeout < timerMinTimeout)
										timerMinTimeout = item.timeout;
								}
							}
							Collections.sort(timerTimeoutItems, timerItemComparator);
							Iterator<TimerItem> it = timerTimeoutItems.iterator();
							while(it.hasNext() && running)
								it.next().runnable.run();
							timerTimeoutItems.clear();
						}
						break;
					}

					// readable: receive one message and queue it
					Multipart m = sock.receiveMultipart();
					String type = m.getString(0);
					if(type.equals("publish"))
					{
						receivedDataQueue.offer(m);
					}
					else if(type.equals("request"))
					{
						receivedRequestQueue.offer(m);
					}
					else if(type.equals("keepalive"))
					{
						keepaliveLatest = monotonicTime();
					}
				}
			}
		}
		catch(BusClientImplementException e)
		{
			// Leaves running and runningException untouched.
			throw e;
		}
		catch(Exception e)
		{
			// Handler exceptions and I/O errors both stop the client here.
			running = false;
			runningException = e;
		}
		// spin returns normally only when it stopped with no recorded error, for example after
		// delete, interrupt or an exit request.
		if(runningException != null)
			throw new BusClientRuntimeException(runningException);
	}

	public synchronized long setTimer(Runnable runnable, long milliseconds)
	{
		if(!running)
		{
			Log.e(TAG, "bus client is not running");
			return -1;
		}

		// Deadline is absolute: with now at 1000 ms and a delay of 0, the item is due at 1000 and
		// runs on spin's next pass.
		long timeout = monotonicTime() + milliseconds;
		if(timeout < timerMinTimeout)
			timerMinTimeout = timeout;
		timerItems.add(new TimerItem(++timerInc, runnable, timeout));
		// Wakes the selector so spin recomputes its wait with the new deadline.
		if(!Thread.currentThread().equals(thread) && sock != null)
			sock.wakeup(); // async call
		return timerInc;
	}

	/**
	 *
	 * @param timerid id of the timer to cancel, as returned by setTimer().
	 */
	public synchronized void killTimer(long timerid)
	{
		// Has no effect once spin has moved the item to its due list or run it.
		Iterator<TimerItem> it = timerItems.iterator();
		while(it.hasNext())
		{
			TimerItem i = it.next();
			if(i.id == timerid)
			{
				it.remove();
				break;
			}
		}
	}

	public void interrupt()
	{
		// spin's loops test this flag and stop at their next check.
		running = false;
		setTimer(new Runnable() { public void run(){} }, 0); // wakeup
	}

	public Future<RPCResult> acall(String target, String... args)
	{
		if(Thread.currentThread().equals(thread))
			throw new RuntimeException("acall() can not be called in bus thread");

		// Derives the result topic from the target: "/svc/do" becomes "svc.do.result".
		final String t = target.substring(1).replace("/", ".") + ".result";
		subscribe(t);

		FutureTask<RPCResult> f = new FutureTask<RPCResult>(new Callable<RPCResult>() {
			@Override
			public RPCResult call() throws Exception
			{
				// When run on the acall thread, unsubscribe's call goes through setTimer and waits
				// for spin to execute it.
				acallFutures.remove(t);
				unsubscribe(t);
				return acallRPCResult;
			}
		});
		acallFutures.put(t, f);

		// On a failed call the future is completed here with that error; otherwise it completes
		// when spin receives a publish on the result topic.
		RPCResult result = call(target, args);
		if(result.error != null)
		{
			acallRPCResult = result;
			f.run();
		}
		return f;
	}
}
