/*
 * Finds a device by name over UDP multicast: send() transmits a request text to a fixed group and
 * port, and a background loop reads the replies that arrive on the same socket. A reply counts
 * when its text contains the push marker, the rest parses as JSON, and its "name" equals the name
 * given to the constructor. That JSON, with the sender's IP added, is then posted on EventBus as a
 * UDP_GROUP_CLIENT MsgEvent. The shared closed flag stops processing after a match until send()
 * clears it. start() must run first, because the receiving thread creates the socket that send()
 * uses.
 */
package com.sz.ndspadf.service;

import com.alibaba.fastjson.JSONObject;
import com.sz.ndspadf.bean.MsgEvent;
import com.sz.ndspadf.uitls.HexUtil;
import com.sz.ndspadf.uitls.LLog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.greenrobot.eventbus.EventBus;

/**
 * 线型udp client
 * 接收組信息
 * 發送組信息
 * */
public class UpdGroupClient {
    private Thread thread;
    private int MessageIndex=0;
    private String ip = "239.255.255.250";
    private int port = 10805;
    /**
     * Set true after a match and read by the receive loop; send() clears it.
     */
    private boolean closed =  false;

    private String targetReceive = "ndsp/1.0 SDP-PUSH";
    private String targetSend = "ndsp/1.0 SDP-REQ\r\n";

    /**
     * Opened on a system-chosen port, so replies come back to whichever port the request went out
     * from.
     */
    MulticastSocket socket = null;
    private String name;
    public UpdGroupClient(String name){
        this.name = name;

    }
    public void start(){
        if (thread!=null){
            thread.interrupt();
            thread=null;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("UpdGroupClient start ");
                runClient();
            }
        });
        thread.start();
    }
    public void runClient(){
        try
        {
            byte[] buffer = new byte[1024];
            DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
            socket = new MulticastSocket();

            while (true){
                if (!closed){
                    // Blocks until a datagram arrives; a datagram longer than 1024 bytes is cut to
                    // the buffer size.
                    socket.receive(pack);
                    String returnAddress = pack.getAddress().getHostAddress();

                    String revcMsg = new String(pack.getData(), pack.getOffset(), pack.getLength());
                    LLog.e("received "+ revcMsg);
                    if (revcMsg.contains(targetReceive)) {
                        // Only the marker is removed; the remaining text must parse as a JSON
                        // object.
                        JSONObject dataJson = JSONObject.parseObject(revcMsg.replace(targetReceive,""));
                        if (dataJson.getString("name").equals(name)){
                            closed=true;
                            MsgEvent msgEvent = new MsgEvent(MsgEvent.MsgType.UDP_GROUP_CLIENT);
                            // Adds the sender's address so receivers of the event know where the
                            // device answered from.
                            dataJson.put("ip",returnAddress);
                            msgEvent.setData(dataJson);
                            EventBus.getDefault().post(msgEvent);
                        }
                    }
                    // Holds the loop for one second after each packet it handles.
                    Thread.sleep(1000);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception ends the loop and the thread, including the one receive throws after
            // closeClient closes the socket.
            ex.printStackTrace();
        }
    }

    public void send(){
       closed =  false;
       String msg = targetSend;
        try
        {
            //構造發送socket包
            byte[] data = msg.getBytes();
            InetAddress address = InetAddress.getByName(ip);
            DatagramPacket dp = new DatagramPacket(data, data.length, address, port);
            LLog.e("send "+HexUtil.encodeHexStr(dp.getData()));
            //發送socket包
            socket.send(dp);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Interrupting alone does not stop a thread blocked in receive; closing the socket does.
     */
    public  void closeClient(){
        if (thread!=null){
            thread.interrupt();
            thread = null;
        }
        if (socket!=null){
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
    }
}
