/*
 * Keeps one socket connection to a game server and turns its incoming byte stream into commands
 * for MainCanvas. setServer must be called before start, which runs run() on a new reader thread.
 * run() connects, creates a SocketSender for outgoing data, then reads length-prefixed frames and
 * passes each one to handleCommand. State changes reach the parent through netNotify. stop() sets
 * m_stop first, so the reader's later end of stream is not reported as a disconnect, and run()
 * always ends in destroyConn.
 */
package com.quadator.modao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class NetClient implements Runnable {
	
	private SocketConnection sc;
	private InputStream is;
	private OutputStream os;
	private String m_host;
	private int m_port;
	private MainCanvas m_parent;
	/**
	 * Set only once the streams are open and cleared by destroyConn, so it is null both before
	 * connecting and after teardown.
	 */
	private SocketSender sender;
	
	/**
	 * While true, an end of stream or an error is treated as requested and is not reported as
	 * NET_DISCONNECT.
	 */
	private boolean m_stop;
	
	/**
	 * Frame layout in the buffer: bytes 0-1 hold the payload length, bytes 2-3 the command, then
	 * the payload.
	 */
	private byte[] m_recvbytes;
	private byte[] m_handlebytes;
	private int m_recvlen;
	Thread reader;
	
	private int netStatus;
	public long stopTime;
	
	public final static int NET_NOTCONNECT = 0;
	public final static int NET_CONNECTING = 1;
	public final static int NET_CONNECTED  = 2;
	public final static int NET_ACCESS     = 3;
	public final static int NET_DISCONNECT = 4; //连接中途断开
	public final static int PROG_ERR = 5;
	
	private final static int MAX_RCVBUF_LEN = 60000;
    private final static int MAX_COMMAND_LENGTH = MAX_RCVBUF_LEN;
	
	public NetClient(MainCanvas m) {
		m_parent = m;
		m_recvbytes = new byte[MAX_RCVBUF_LEN];
		m_handlebytes = new byte[MAX_RCVBUF_LEN];
		m_recvlen = 0;
	}

	public void setServer(String host,int port) {
		this.m_host = host;
		this.m_port = port;
	}

	/**
	 * Splits at the first colon; a string with no colon makes substring(0, -1) throw.
	 */
	public void setServer(String ip) {
		int index = ip.indexOf(':');
		m_host = ip.substring(0,index);
		m_port = Integer.valueOf(ip.substring(index + 1));
	}
	
	public void start(){
		m_stop = false;
		reader = new Thread(this);
		reader.start();
	}
	
	public void send(int cmd,String msg){
		// Reading the field once into a local keeps a concurrent destroyConn, which nulls sender,
		// from being hit between the check and the call; without a sender the message is dropped.
		SocketSender s = sender;
		if(s!=null){
			s.send(cmd, msg);
		}
	}
	
	public void send(int cmd, byte[] msg, int len) {
		SocketSender s = sender;
		if(s!=null){
			s.send(cmd, msg, len);
		}else{
			Tools.print("net sender is NULL !!!!!");
		}
	}
	
	public void send(byte[] buf,int nbuf){
		SocketSender s = sender;
		if(s!=null){
			s.send(buf, nbuf);
		}
	}
	
	
	public void run(){
		try {
			netStatus = NET_CONNECTING;
			StringBuilder str = new StringBuilder();
			str.append("socket://");
			str.append(m_host);
			str.append(":");
			str.append(m_port);
			// The third argument asks for timeout exceptions; DELAY 0 turns off small-packet
			// coalescing so commands leave at once.
			sc = (SocketConnection) Connector.open(str.toString(), Connector.READ_WRITE, true);
			sc.setSocketOption(SocketConnection.DELAY, 0);
			is = sc.openInputStream();
			os = sc.openOutputStream();
			sender = new SocketSender(os,m_parent);
			m_parent.netNotify(NET_CONNECTED);
			
			//接收数据
			int ret;
			while(!m_stop){
				ret = is.read();
				if(ret==-1){
					if (!m_stop) {
						Tools.print("netclient run throw error----");
						m_stop = true;
						m_parent.netNotify(NET_DISCONNECT);
					}
					break;
				}
				m_recvbytes[m_recvlen] = (byte)ret;
				m_recvlen++;
				
				ret = is.read();
				if(ret==-1){
					if(!m_stop){
						Tools.print("netclient run throw error2----");
						m_stop = true;
						m_parent.netNotify(NET_DISCONNECT);
					}
					break;
				}
				
				m_recvbytes[m_recvlen] = (byte)ret;
				m_recvlen++;
				
				// Offset 0 is right because each pass reads exactly one frame, and the dispatch
				// below returns m_recvlen to 0.
				int len = Tools.readShort(m_recvbytes, 0);

				// A bad length goes to setError and leaves the loop without NET_DISCONNECT;
				// destroyConn still runs.
				if(len>=MAX_COMMAND_LENGTH || len < 0 || m_recvlen + len + 2 > m_recvbytes.length){
					m_parent.setError(len);
					break;
				}
				
				
				// Reads the 2 command bytes plus len payload bytes; for len 10 the pass ends with
				// m_recvlen 14, which is len + 4.
				for(int i=0;i<len+2;i++){
					ret = is.read();
					if(ret==-1){
						break;
					}
					m_recvbytes[m_recvlen] = (byte)ret;
					m_recvlen++;
				}

				if(ret==-1){
					if (!m_stop) {
						m_parent.netNotify(NET_DISCONNECT);
					}
					break;
				}
				
				

				//处理数据
				if(m_recvlen>=4){
					len = Tools.readShort(m_recvbytes, 0);
					if (m_recvlen < (len + 4)) // 数据不够，等着
						continue;

					int cur_recvhead = 0;
					if(len>=MAX_COMMAND_LENGTH || len < 0){
						m_parent.setError(len);
					}
					// For one 14-byte frame with len 10, cmd comes from bytes 2-3, bytes 4-13 are
					// copied, and cur_recvhead becomes 14.
					while ((m_recvlen - cur_recvhead) >= (len + 4)) // 有语句等待处理
					{
						int cmd = Tools.readShort(m_recvbytes, cur_recvhead + 2);
						// 将内存拷贝一份
						System.arraycopy(m_recvbytes, cur_recvhead + 4, m_handlebytes, 0, len);

						m_parent.handleCommand(cmd, m_handlebytes, len);

						cur_recvhead += len + 4;

						if (cur_recvhead + 2 <= m_recvlen) {
							len = Tools.readShort(m_recvbytes, cur_recvhead);
						}
						if(len>=MAX_COMMAND_LENGTH || len < 0){
							m_parent.setError(len);
						}
					}
					m_recvlen -= cur_recvhead;
				}
			}
			Tools.print("NetClient will go destroy ---- ");
		
		}catch(ConnectionNotFoundException e){
			Tools.print("ConnectionNotFoundException");
			m_parent.netNotify(NET_NOTCONNECT);
		}catch(SecurityException e){
			Tools.print("SecurityException");
			m_parent.netNotify(NET_ACCESS);
		}catch(Exception e){
			Tools.print("netclient catch  Exception"+ e);
			if (!m_stop) {
				Tools.print("netclient catch  Exception"+ e);
				m_parent.netNotify(NET_DISCONNECT);
			}
			// Debug builds show the trace as Class.method(line) lines through goErrorDetail.
			if (Tools.DEBUG) {
	    		//出错详细信息
	    		StringBuffer sb = new StringBuffer();
	    		sb.append(e.toString()+"|\n");
	    		StackTraceElement[] stes = e.getStackTrace();
	    		for (int i=0;i<stes.length;i++) {
	    			String st = stes[i].getClassName()+"."+stes[i].getMethodName()+"("+stes[i].getLineNumber()+")";
	    			sb.append(st+"\n");
	    		}
	    		m_parent.goErrorDetail(sb.toString());
	    	}
		
			e.printStackTrace();
		}finally{
			destroyConn();
		}
	}
	
	public void destroyConn(){
		Tools.print("finally destroy net client !"+ (System.currentTimeMillis() - stopTime));
		try{
			if(sender!=null){
				sender.senderStop();
			}
			// The streams are closed in the inner finally, so they close even when sc.close
			// throws.
			try{
				if(sc!=null){
					sc.close();
				}
			}finally{
				if(is!=null){
					is.close();
				}
				if(os!=null){
					os.close();
				}
			}
		}catch(IOException ioe){
			if(!m_stop){
				  Tools.print("------ net stop error !!!");
	    		  m_parent.netNotify(NET_DISCONNECT);  
			}
		} finally {
			sender = null;
			sc = null;
			is = null;
			os = null;
		}
		m_stop = true;
		// The parent reference is dropped, so this instance sends no further notifications.
		m_parent = null;
	}
	
	public void stop(){

		stopTime = System.currentTimeMillis();
		// m_stop is set before sending, so the reader treats the resulting close as requested;
		// command 300 goes out with an empty payload.
		m_stop = true;
		send(300,null,0);
		Tools.print("net client--- stop");
	}
	
	public int getNetStatus() {
		return netStatus;
	}
}
