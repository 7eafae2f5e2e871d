/*
 * Runs one file transfer on its own thread and polls until it ends. execute builds a client and,
 * after a successful initialize, hands the two paths to sendFile, which starts a Transfer that
 * calls the client's sendFile. The main thread checks once a second until that thread has died,
 * then disconnects.
 */
package com.valmera.arx.client.test;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.services.ClientService;

public class PendingTest {

   /**
    * Set by execute before any Transfer is started; Transfer reads it through the outer instance.
    */
   ClientService s1;


   private class Transfer implements Runnable {
        private String remoteFile;
        private String localFile;
       public Transfer( String remoteFile, String localFile) {
           this.remoteFile = remoteFile;
           this.localFile = localFile;
       }
       public void run() {
            s1.sendFile(remoteFile, localFile);
       }
   }

   public static void main(String[] args) {
        PendingTest t = new PendingTest();
        t.execute();
   }

   public Thread sendFile( ClientService s1, String localFile, String remoteFile) {
       Thread t = new Thread(new Transfer(remoteFile, localFile));
       t.start();
       return t;
   }

   public void execute() {
        s1 = new ClientService("user1", "<password>", "test-host.example", 8230);
        if (s1.initialize()) {
            Thread t1 = sendFile(s1, "c:\\test\\aea\\local\\f01.war", "c:\\test\\aea\\remote\\r_f01.war");
            // wait for the transfer thread to end
            while (t1.isAlive()) {
                Utils.sleepForAWhile(1000);
            }
        }
        s1.disconnect();
   }
}
