/*
 * Keeps one TCP connection to a server, opened and read on its own receive thread, while writes go
 * through a single-thread executor. startClient closes any earlier socket and starts a thread that
 * connects, reports CONNECT_SUCCEED, and hands each chunk it reads to the TCPCallBack until the
 * stream ends or fails; its finally block reports DIS_CONNECT on every exit. The socket, the
 * receive-thread reference and the connected flag are shared by the caller, the receive thread and
 * the writer thread. isReceiveThread lets an outdated receive thread skip clearing state that a
 * newer connection now owns.
 */
package com.sz.ndspadf.service;

import com.sz.ndspadf.uitls.HexUtil;
import com.sz.ndspadf.uitls.LLog;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线型tcp客户端
 **/

public class TcpClient {
    private Socket socket;
    /**
     * Volatile because the receive thread reads it in isReceiveThread to learn whether it is still
     * the current one.
     */
    private volatile Thread thread_receive;
    /**
     * Set false before connecting and after the stream ends or fails; set true only once the
     * Socket constructor has returned.
     */
    private boolean ifConnected;
    private ThreadPoolExecutor mThreadPoolUtils;
    public TcpClient(){
        // One writer thread keeps the frames in order; idle for 60 s, it ends like a cached pool's.
        mThreadPoolUtils = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    }

    /**
     * Interrupting does not unblock a thread waiting in a socket read; closing the socket is what
     * makes input.read throw, so the receive thread leaves its loop. Clearing thread_receive first
     * lets that thread's finally block still treat itself as current and reset the connected flag
     * and the socket.
     */
    public void closeClient(){
        if (thread_receive!=null){
            thread_receive.interrupt();
            thread_receive = null;
        }
        if (socket!=null){
            try {
                socket.close();
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /** False in a receive thread that startClient has since replaced. */
    private boolean isReceiveThread() {
        // The volatile field is read once so both comparisons see the same value.
        Thread t = thread_receive;
        return t == null || t == Thread.currentThread();
    }
    public boolean isIfConnected() {
        return ifConnected;
    }
    /**
     * Returns at once without connecting when address is null. Both callbacks then run on the new
     * receive thread, not on the caller's thread.
     */
    public void startClient( String address, int port,TCPCallBack tcpCallBack){
        if (address==null)return;
        if (socket!=null){
            try {
                socket.close();
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (socket==null){
            if (thread_receive!=null){
                thread_receive.interrupt();
                thread_receive = null;
            }
            thread_receive = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ifConnected = false;
                        // Blocks until connected; a refused or unreachable address throws into the
                        // catch below, so only DIS_CONNECT is reported.
                        socket = new Socket(address,port);
                        ifConnected = true;
                        tcpCallBack.stateChange(TCPCallBack.CONNECT_SUCCEED);
                        PrintWriter pw = new PrintWriter(socket.getOutputStream());//发送数据
                        InputStream input = socket.getInputStream();
                        socket.setKeepAlive(true);
                        byte[] buffer = new byte[1024];
                        while (socket!=null &&!socket.isClosed()){
                            // TCP keeps no message boundaries, so a chunk need not match one
                            // frame: 1500 bytes from the server may arrive as 1024 and then 476
                            // bytes, giving two receive calls.
                            int len = input.read(buffer);
                            if (len!=-1){
                                // Copying exactly len bytes gives the callback its own array,
                                // because buffer is reused by the next read.
                                byte[] receive_bys = new byte[len];
                                System.arraycopy(buffer,0,receive_bys,0,len);
                                tcpCallBack.receive(receive_bys);
                                continue;
                            }
                            // 服务端关闭了连接
                            LLog.i("tcp", "this socket is disconnected by server");
                            ifConnected = false;
                            // Called from this thread, closeClient nulls socket, so the loop
                            // condition fails and the loop ends after this pass.
                            closeClient();
                        }
                        LLog.i("tcp", "this socket is disconnected 1");
                        ifConnected = false;
                        pw.close();
                    }catch (Exception e){
                        e.printStackTrace();
                        if (isReceiveThread()) closeClient();
                        LLog.i("tcp", "this socket is disconnected Exception");
                        LLog.i("tcp", e.getMessage());
                    }finally {
                        LLog.i("tcp", "this socket is disconnected finally");
                        if (isReceiveThread()) ifConnected = false;
                        // Reported on every exit, including a failed connect and a thread that
                        // startClient has replaced.
                        tcpCallBack.stateChange(TCPCallBack.DIS_CONNECT);
                        try {
                            if (socket!=null && isReceiveThread()){
                                socket.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A replaced thread leaves socket alone, because the field now refers to
                        // the newer connection.
                        if (isReceiveThread()) socket = null;
                    }
                }
            });
            thread_receive.start();
        }
    }
    /**
     * Writes run on the single writer thread in the order of the calls. If the socket is absent or
     * closed when the task runs, the bytes are dropped without notice. Write errors are logged,
     * not rethrown.
     */
    public void sendTcpMessage(byte[] bytes){
        mThreadPoolUtils.execute(() -> {
            if (socket!=null&&socket.isConnected()&& !socket.isClosed()){
                try {
                    socket.getOutputStream().write(bytes);
                    socket.getOutputStream().flush();
                    LLog.i("tcp", HexUtil.encodeHexStr(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                    LLog.i("tcp", e.getMessage());
                }
            }
        });

    }
    /**
     * Both methods are called on the receive thread; stateChange receives CONNECT_SUCCEED or
     * DIS_CONNECT.
     */
    public interface TCPCallBack{

        int CONNECT_SUCCEED = 1;
        int DIS_CONNECT = 2;

        void stateChange(int stateChange);
        void receive(byte[] data);
    }
}
