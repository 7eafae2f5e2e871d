/*
 * Runs one SQL query through an executor configured by a single XML message that holds the remote
 * connection, the JDBC driver settings and the query. executeQuery runs only when start returns 0.
 * Results are fetched when the last code is not negative, otherwise any collected messages are
 * printed. stop runs after either branch.
 */
package com.valmera.arx.client.test;

import com.valmera.exec.arcad.ArcadSQLExecutor;

public class Test {
    public static void main(String[] args) {
        Test t = new Test();
        t.execute();
    }

    public void execute() {
       System.out.println("D\u00e9but");
       ArcadSQLExecutor sqlExec = new ArcadSQLExecutor("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>"+
    		   "    <connection>"+
    		   "        <username>USER1</username>"+
    		   "        <password>&lt;password&gt;</password>"+
    		   "        <hostname>demo-host.example</hostname>"+
    		   "        <portnumber>8230</portnumber>"+
    		   "    </connection>"+
    		   "    <dbconnection>"+
    		   "        <driver.class>com.ibm.db2.jcc.DB2Driver</driver.class>"+
    		   "        <url>jdbc:db2://localhost:50000/SAMPLEDB1</url>"+
    		   "        <username>user1</username>"+
    		   "        <password>&lt;password&gt;</password>"+
    		   "   </dbconnection>"+
    		   "    <query>select * from SYSADEL.HSLREFER</query>"+
    		   "</message>");

       System.out.println("Start-b");
       int result=sqlExec.start();
       System.out.println("Start-e");
       if (result == 0) {
           System.out.println("Ok : query Execution - b");
           result = sqlExec.executeQuery();
           System.out.println("Ok : query Execution - e");
       }
       // result holds start's code if start did not return 0, else executeQuery's code; a positive
       // start code such as 1 skips the query yet still reaches getResult.
       if (result > -1) {
           System.out.println("get Result - b");
           sqlExec.getResult(true);
           System.out.println("get Result - e");
       }
       else {
           if (sqlExec.getMessageCount() > 0) {
               System.out.print(sqlExec.getMessages());
           }
       }
       sqlExec.stop();
   }
}
