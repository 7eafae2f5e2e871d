/*
 * Exercises a client service against a local server: execute builds a client whose break-message
 * callbacks are overridden, initializes it, times one Ant script run and disconnects. The other
 * methods each drive a single service call (rollback, secured send, plain send, remote command,
 * database connect and query), and execute calls none of them. When the script raises a break,
 * respondToBreakMessage blocks in startTheLoop until noLongerWaitingForResponse sets the shared
 * volatile flag, then answers.
 */
package com.valmera.arx.client.test;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.rollback.BackupResult;

import java.io.File;
import java.util.Properties;

public class SimpleTest {

   ClientService s1;

   public static void main(String[] args) {
        SimpleTest t = new SimpleTest();
        t.execute();
   }

   public void rollback(ClientService s1) {
        s1.rollback("e:\\test\\secured\\rollback", "ID20090421035157712");
   }

    private boolean connect() {
        Properties props = null;
        // A null connection id counts as failure; any other id, even an empty one, gives true.
        String connectionId = s1.openConnection("org.h2.Driver", "jdbc:h2:file:c:/Program Files/ARCAD Solutions/ARCAD Home/exec_agent/data/transaction_offline",
                                                "sa","", props);

        if (connectionId != null) {
            return true;
        }
        return false;
    }

    private String executeSQL() {
        String statement = "select * from TRANSACTION_LOG";
        s1.selectStatement(statement);
        // The query output is read from the client's data message after selectStatement returns,
        // so both calls run in this order on the same client.
        String result = s1.getDataMessage().getRawValue();
        return result;
    }

   public void executeScript(ClientService s1) {
        // The execution context is created on this client before the Ant script is sent to it.
        s1.createExecutionContext();

        s1.executeAntScript(new File("E:\\test\\aea\\build.xml"), "", null, null, null);

   }

   public void sendSecuredFile(ClientService s1) {
        BackupResult r = s1.sendFileWithSecurity("e:\\test\\secured\\target\\file1.txt", "e:\\test\\secured\\source\\file1.txt", "", "");
        System.out.println(s1.getReturnMessage().getRawValue());
       System.out.println("backup Directory : " + r.getBackupDirectory());
        System.out.println("Transaction ID   : " + r.getTransactionId());
   }

   public void sendFile( ClientService s1, String localFile, String remoteFile) {
        s1.sendFile(remoteFile, localFile);
   }


   public void executeIBMiCommand(ClientService s1) {
        s1.IBMiExecuteCommand("", "CPYTOSTMF","FROMMBR('/QSYS.LIB/ARCAD_NET.LIB/STS0214092.FILE') TOSTMF('/home/user1/sts0214092.savf') STMFOPT(*REPLACE)");
   }

   public void executeIBMiTransfer(ClientService s1) {
   }

   public void startTheLoop() {
        // Polls once a second; responded is never set back to false, so once stopTheLoop has run,
        // any later call returns at once.
        while (! responded) {
            Utils.sleepForAWhile(1000);
        }
   }
   /**
    * Written by one callback and read in another's loop, hence volatile.
    */
   private volatile boolean responded=false;

   public void stopTheLoop() {
        responded=true;
   }


   public void execute() {
        s1 = new ClientService("user1", "<password>", "localhost", 8235) {
            @Override
            public String respondToBreakMessage(BreakMessage breakMessage) {
                // block until the response is no longer awaited
                startTheLoop();
                // The first expected response; a break that lists none gets the default answer.
                if (breakMessage.getResponses().isEmpty())
                    return super.respondToBreakMessage(breakMessage);
                return breakMessage.getResponses().get(0).getResponse();
            }

            @Override
            public void noLongerWaitingForResponse(BreakMessage breakMessage) {
                System.out.println("** OK, Joe, it's up to you **");
                stopTheLoop();
            }
        };

        // Only a successful initialize runs the script, while disconnect runs either way; the
        // printed time is wall-clock milliseconds around executeScript alone.
        if (s1.initialize()) {
          long t = System.currentTimeMillis();
            executeScript(s1);
            System.out.println("time :"+String.valueOf(System.currentTimeMillis()-t));
            System.out.println("client initialized");
        }

        s1.disconnect();
   }
}
