/*
 * Writes an HTML log file through one shared instance. init opens the file once and writes a page
 * header: styles, a filter script and form, environment details and the start of the log table.
 * Each later log call appends one table row and flushes it at once. Both static entry points
 * delegate to a private singleton whose synchronized methods guard the initialized flag and print
 * stream they share, so log throws until init has succeeded. Rows hold time, thread, level tag,
 * class, method and message, plus any exception's cause chain and stack frames. The embedded
 * script lets a reader of the page hide rows by level and by text in the other columns.
 */
package com.melsaro.install.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is for writing certain messages to a log file,
 * in HTML format: each entry is flushed to the file as soon as it is written.
 */
public class HtmlLog {
  /**
   * Error level log messages.
   * These messages are written to the log file in a row with a
   * "tomato" background color.
   * @see HtmlLog#log
   */
  public static final int ERROR   = 0;

  /**
   * Warning level log messages.
   * These messages are written to the log file in a row with a
   * "yellow" background color.
   * @see HtmlLog#log
   */
  public static final int WARNING = 1;

  /**
   * Flow level log messages.
   * These messages are written to the log file in a row with a
   * "papayawhip" background color.
   * @see HtmlLog#log
   */
  public static final int FLOW    = 2;

  /**
   * Debug level log messages.
   * These messages are written to the log file in a row without a
   * background color of its own.
   * @see HtmlLog#log
   */
  public static final int DEBUG   = 3;

  /**
   * These three-letter tags are what each row shows in its Type column. The embedded script
   * compares against the same literals and the filter's option values, so changing one here means
   * changing those too.
   */
  private static final String ERROR_STR      = "ERR";
  private static final String WARNING_STR    = "WRN";
  private static final String FLOW_STR       = "FLW";
  private static final String DEBUG_STR      = "DBG";

  /**
   * Eager single instance behind the static init and log methods. Its state lasts as long as the
   * class, so the log can be opened only once while the class stays loaded.
   */
  private static HtmlLog sm_log = new HtmlLog();

  /**
   * Shared time-of-day formatter for row timestamps, such as 14:03:07.250. SimpleDateFormat keeps
   * mutable state. It is only reached from writeLogEntry under the instance lock, which serializes
   * its use; a call made from outside that lock would not be serialized.
   */
  private static SimpleDateFormat sm_dateFormatter =
      new SimpleDateFormat("HH:mm:ss.SSS");

  /**
   * Set true only after the file is opened and the whole header is written. writeLogEntry refuses
   * to run while it is false, and initLog refuses to run again once it is true.
   */
  private boolean m_isInitialized;
  /**
   * Nothing in this class closes the stream after a successful init, so each write flushes it to
   * keep the file current.
   */
  private PrintStream m_outPrintStream;

  /**
   * Script written ahead of the body. filter reads the form, trims its text fields and calls
   * toggle. toggle takes the second table in the body, which is the log table because the filter
   * form's table comes first, skips row 0 as the column header, and hides each row that fails any
   * test. The chosen level acts as a minimum severity: choosing FLW builds "ERRWRNFLW", so ERR,
   * WRN and FLW rows stay and DBG rows are hidden. Text tests use search, so input is read as a
   * regular expression and an empty field matches every row.
   */
  private final static String LOGGER_SCRIPTS = "" +
      "     <script type=\"text/javascript\"> \n" +
      "        <!-- \n" +
      "        function JSTrim(p_strToBeTrimmed) \n" +
      "\t\t{ \n" +
      "\t\t\tvar vChar \n" +
      "\t\t\tvar vLength \n" +
      "\t\t\tvar i \n" +
      "\t\t\tvar vFirstNotSpace \n" +
      "\t\t\tvar vLastNotSpace \n" +
      " \n" +
      "            vLength = p_strToBeTrimmed.length \n" +
      "            for (i = 0; i < vLength;i++) \n" +
      "\t\t\t{ \n" +
      "\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
      "\t\t\t\tif (vChar != \" \") \n" +
      "\t\t\t\t{ \n" +
      "\t\t\t\t\tvFirstNotSpace = i \n" +
      "\t\t\t\t\ti = vLength \n" +
      "\t\t\t\t} \n" +
      "\t\t\t} \n" +
      "\t\t\tfor (i = vLength-1 ; i>=0;i--) \n" +
      "\t\t\t{ \n" +
      "\t\t\t\tvChar = p_strToBeTrimmed.charAt(i) \n" +
      "\t\t\t\tif (vChar != \" \") \n" +
      "\t\t\t\t{ \n" +
      "\t\t\t\t\tvLastNotSpace = i \n" +
      "\t\t\t\t\ti = -1 \n" +
      "\t\t\t\t} \n" +
      "\t\t\t} \n" +
      "\t\t\treturn p_strToBeTrimmed.substring(vFirstNotSpace,vLastNotSpace+1); \n" +
      "\t\t} \n" +
      "\t\t \n" +
      "\t\t \n" +
      "\t\tfunction toggle(f_level,f_thread,f_class,f_method,f_message){ \n" +
      "\t\t\t \n" +
      "            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
      "            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
      "            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
      "            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
      "            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
      "             \n" +
      "            var levels = \"ERR\"; \n" +
      "            if(f_level != \"ERR\"){ \n" +
      "                levels+=\"WRN\"; \n" +
      "                if(f_level != \"WRN\"){ \n" +
      "                    levels+=\"FLW\"; \n" +
      "                    if(f_level != \"FLW\"){ \n" +
      "                        levels+=\"DBG\"; \n" +
      "                    } \n" +
      "                } \n" +
      "            } \n" +
      "         \n" +
      "            // go over all the row and show/hide them \n" +
      "            for (i=1;i<numOfRows;i++) { \n" +
      "                var  tdarr = trArray.item(i).getElementsByTagName(\"td\"); \n" +
      "                thread   =   tdarr.item(1).childNodes.item(0).data;  \n" +
      "                logLevel =   tdarr.item(2).childNodes.item(0).data; \n" +
      "                Class    =   tdarr.item(3).childNodes.item(0).data;  \n" +
      "                method   =   tdarr.item(4).childNodes.item(0).data;  \n" +
      "                message  =   tdarr.item(5).childNodes.item(0).data;  \n" +
      " \n" +
      "                logLevel = JSTrim(logLevel); \n" +
      "                 \n" +
      "                if((levels.search(logLevel)   !=-1) && \n" +
      "                   (thread.search(f_thread)   !=-1) && \n" +
      "                   (Class.search(f_class)     !=-1) && \n" +
      "                   (method.search(f_method)   !=-1) && \n" +
      "                   (message.search(f_message) !=-1)){ \n" +
      "                    trArray.item(i).style.display=\"inline\"; \n" +
      "                }else{ \n" +
      "                    trArray.item(i).style.display=\"none\"; \n" +
      "                } \n" +
      "            } \n" +
      "        } \n" +
      "         \n" +
      "        function clearFilter(){ \n" +
      "            document.filterForm.level.selectedIndex = 0; \n" +
      "            document.filterForm.thread.value=\"\"; \n" +
      "            document.filterForm.CLASS.value=\"\"; \n" +
      "            document.filterForm.Method.value=\"\"; \n" +
      "            document.filterForm.Message.value=\"\"; \n" +
      "            showAll(); \n" +
      "        } \n" +
      "        function showAll(){ \n" +
      "            mybody=document.getElementsByTagName(\"body\").item(0); \n" +
      "            mytable= mybody.getElementsByTagName(\"table\").item(1); \n" +
      "            mytablebody=mytable.getElementsByTagName(\"tbody\").item(0); \n" +
      "            trArray = mytablebody.getElementsByTagName(\"tr\"); \n" +
      "            numOfRows =mytablebody.getElementsByTagName(\"tr\").length; \n" +
      "            for (i=1;i<numOfRows;i++) { \n" +
      "                trArray.item(i).style.display=\"inline\"; \n" +
      "            } \n" +
      "        } \n" +
      "        function filter(){ \n" +
      "            var w = document.filterForm.level.selectedIndex; \n" +
      "            var logLevel = document.filterForm.level.options[w].text; \n" +
      "            var thread   = document.filterForm.thread.value; \n" +
      "            var Class    = document.filterForm.CLASS.value; \n" +
      "            var method   = document.filterForm.Method.value; \n" +
      "            var message  = document.filterForm.Message.value; \n" +
      "            toggle(logLevel,JSTrim(thread),JSTrim(Class),JSTrim(method),JSTrim(message)); \n" +
      "        } \n" +
      "    --></script> \n" +
      "";
  /**
   * Filter form written above the log table. Its form name and its field names, level, thread,
   * CLASS, Method and Message, are the names the script reads, so they must change together. The
   * options run from DBG to ERR. The first, DBG, is the default that clearFilter restores, and it
   * lets every level through.
   */
  private final static String LOGGER_FILTER_STRING = "" +
      "<form NAME =\"filterForm\">          \n" +
      "<TABLE> \n" +
      "<tr class =\"filter\"></TD><B>Log Filter</B><TD></TR> \n" +
      "<TR class =\"filter\">         \n" +
      "    <TD class =\"filter\">Thread:</TD> \n" +
      "    <TD class =\"filter\"><INPUT NAME=\"thread\" SIZE=30 TYPE=TEXT  VALUE=\"\"> </TD> \n" +
      "    <TD class =\"filter\">Type:</TD> \n" +
      "    <TD class =\"filter\"><SELECT NAME=\"level\"> \n" +
      "            <OPTION VALUE=\"DBG\">DBG</OPTION> \n" +
      "            <OPTION VALUE=\"FLW\">FLW</OPTION> \n" +
      "            <OPTION VALUE=\"WRN\">WRN</OPTION> \n" +
      "            <OPTION VALUE=\"ERR\">ERR</OPTION> \n" +
      "      </SELECT> \n" +
      "    </TD> \n" +
      "</TR> \n" +
      "<TR class =\"filter\"> \n" +
      "    <TD class =\"filter\">Class:</TD> \n" +
      "    <TD class =\"filter\"><INPUT NAME=\"CLASS\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
      "    <TD class =\"filter\">Method:</TD> \n" +
      "    <TD class =\"filter\"><INPUT NAME=\"Method\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
      "</TR> \n" +
      "<TR class =\"filter\"> \n" +
      "    <TD class =\"filter\">Message:</TD> \n" +
      "    <TD class =\"filter\"><INPUT NAME=\"Message\" SIZE=30 TYPE=TEXT  VALUE=\"\"></TD> \n" +
      "    <TD class =\"filter\"></TD> \n" +
      "    <TD class =\"filter\"><BUTTON name=\"filterB\" type=\"button\" onClick=\"filter()\" > Filter </BUTTON>  \n" +
      "        <BUTTON name=\"clearDilterB\" type=\"button\" onClick=\"clearFilter()\">Clear Filter</BUTTON> \n" +
      "    </TD> \n" +
      "</TR> \n" +
      " \n" +
      "</TABLE> \n" +
      "</FORM> \n" +
      "";

  /**
   * Initializes the log (creating the PrintStream).
   *
   * @param logFileName  The full path of the log file to write to.
   *
   * @throws Exception if some error occurs.
   */
  public static void init(String logFileName) throws Exception {
    // A second call throws. A failed call leaves the log uninitialized, so init can be tried
    // again.
    sm_log.initLog(logFileName);
  }

  /**
   * Writes a message to the log file.
   * @param className  The full name of the class the message is generated from.
   * @param functionName  The full name of the function (method) the message is generated from.
   * @param level  The log level (ERROR, WARNING, FLOW, and DEBUG).
   * @param message  The actual message to be logged.
   * @param thrown An exception throwable to be written to log. Can be null.
   *
   * @throws Exception if some error occurs.
   */
  public static void log(String className,
                         String functionName,
                         int level,
                         String message,
                         Throwable thrown) throws
      Exception {
    // Throws if init has not succeeded. className, functionName and message are read with
    // length(), so they must be non-null; empty strings give placeholder cells.
    sm_log.writeLogEntry(className, functionName, level, message, thrown);
  }

  /**
   * Private so the static sm_log stays the only instance, which begins closed until initLog
   * succeeds.
   */
  private HtmlLog() {
    m_isInitialized = false;
    m_outPrintStream = null;
  }

  /**
   * Both checks run before any file is touched: an already open log, or a null or empty name,
   * fails at once. FileOutputStream replaces any existing file of that name. If opening or writing
   * the header fails, the partly opened stream is closed with its close errors ignored, and both
   * fields are reset. The instance then returns to its never-initialized state, and the cause is
   * kept on the rethrown exception.
   */
  private synchronized void initLog(String logFileName) throws Exception {
    if (m_isInitialized) {
      throw new Exception(
          "Failed to initialize log: Log already initialized.");
    }
    if ((logFileName == null) || (logFileName.length() == 0)) {
      throw new Exception(
          "Failed to initialize log: Log file name cannot be empty.");
    }

    try {
      m_outPrintStream = new PrintStream(
          new FileOutputStream(new File(logFileName)));
      printLogHeader(m_outPrintStream);
      m_isInitialized = true;
    }
    catch (Exception e) {
      m_isInitialized = false;
      try {
        if (m_outPrintStream != null) {
          m_outPrintStream.close();
        }
      }
      catch (Throwable t) {
        ;
      }
      m_outPrintStream = null;
      throw new Exception("Failed to initialize log: " + e.toString(), e);
    }
  }

  /**
   * Synchronized so a whole row is printed and flushed before another thread's row can start,
   * which keeps rows from interleaving. PrintStream swallows IOExceptions and only sets an error
   * flag, so checkError after the flush is how a failed write surfaces here. That error and any
   * exception from formatting are rethrown, wrapped with the original as cause.
   */
  private synchronized void writeLogEntry(String className,
                                          String functionName,
                                          int level,
                                          String message,
                                          Throwable thrown) throws Exception {
    if (!m_isInitialized) {
      throw new Exception("Failed to write to log: log was not initialized.");
    }
    if (m_outPrintStream == null) {
      throw new Exception("Failed to write to log: output stream is null.");
    }
    try {
      String msg = formatLogMessage(className, functionName, level, message,
                                    thrown);
      m_outPrintStream.print(msg);
      m_outPrintStream.flush();
      if (m_outPrintStream.checkError()) {
        throw new IOException("the log file could not be written");
      }
    }
    catch (Exception e) {
      throw new Exception("Failed to write to log: " + e.toString(), e);
    }
  }

  /**
   * Writes everything before the first row: styles, the filter script, the body with the
   * environment summary, the filter form, then the log table and its header row. The table, body
   * and html elements are left open, so each row appended later by writeLogEntry falls inside this
   * table. This header row is the row 0 that the script skips. The final checkError turns a hidden
   * write failure into an IOException that initLog catches.
   */
  private void printLogHeader(PrintStream outputStream) throws Exception {
    if (outputStream == null) {
      throw new Exception(
          "Failed to print log header: null output stream.");
    }
    outputStream.println("<html>");
    outputStream.println("<style>");
    outputStream.println(
        "\t\th1 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 18px; font-weight: normal; color: navy;} ");
    outputStream.println(
        "\t\th2 { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
    outputStream.println(
        "\t\ttr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;}\t");
    outputStream.println(
        "\t\ttd { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray; border-top-width: 1pt; border-right-width: 1pt;vertical-align:text-top;} ");
    outputStream.println("\t hr { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: navy;} ");
    outputStream.println(
        "\t\tbody { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
    outputStream.println(
        "\t\ttable { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
    outputStream.println("\t\ttd.navy {color: navy;} ");
    outputStream.println("\t\ttr.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000;} ");
    outputStream.println(
        "\t\ttd.filter { font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12px; font-weight: normal; color: #000000; border: 0 solid dimgray;} ");
    outputStream.println("\t</style>");
    outputStream.print(LOGGER_SCRIPTS);
    outputStream.println("<body bgcolor=\"seashell\">");
    outputStream.println("<h2>");
    outputStream.println(getLogHeaderText());
    outputStream.println("</h2>");
    outputStream.print(LOGGER_FILTER_STRING);
    outputStream.println("<table width=\"100%\" cellPadding=\"4\" cellSpacing=\"0\" align=\"right\" style=\"border-width:1pt\">");
    outputStream.println("<tr bgcolor=\"gray\">");
    outputStream.println("<td width=\"5%\" style=\"color: Yellow\"><b>Time</b></td>");
    outputStream.println("<td width=\"5%\" style=\"color: Yellow\"><b>Thread</b></td>");
    outputStream.println("<td width=\"5%\" style=\"color: Yellow\"><b>Type</b></td>");
    outputStream.println("<td width=\"15%\" style=\"color: Yellow\"><b>Class</b></td>");
    outputStream.println("<td width=\"10%\" style=\"color: Yellow\"><b>Method</b></td>");
    outputStream.println("<td width=\"60%\" style=\"color: Yellow\"><b>Message</b></td>");
    outputStream.println("</tr>");
    outputStream.flush();
    if (outputStream.checkError()) {
      throw new IOException("the log file could not be written");
    }
  }

  /**
   * Builds one table row whose six cells are time, thread, level tag, class, method and message.
   * The script reads cells 1 to 5 by position, so this order must stay. Any level other than
   * DEBUG, FLOW or WARNING falls through to the defaults; for example, 7 shows as ERR on tomato.
   */
  private String formatLogMessage(String className,
                                  String functionName,
                                  int level,
                                  String message,
                                  Throwable thrown) {
    StringBuffer tmp = new StringBuffer(1024);

    String bgcolor  = "tomato";
    String logLevel = ERROR_STR;
    if (level == DEBUG) {
      bgcolor = "seashell";
      logLevel = DEBUG_STR;
    }
    else if (level == FLOW) {
      bgcolor = "papayawhip";
      logLevel = FLOW_STR;
    }
    else if (level == WARNING) {
      bgcolor = "yellow";
      logLevel = WARNING_STR;
    }
    String back_ground = "";
    // DEBUG rows get no bgcolor attribute at all, so they show on the seashell page background.
    // Every other level takes its colour from the chain above.
    if (level != DEBUG) {
      back_ground = "bgcolor=\"" + bgcolor + "\"";
    }
    tmp.append(
        "<tr " + back_ground + ">");

    tmp.append("<td>");
    tmp.append(getTimeString());
    tmp.append("</td>");

    tmp.append("<td>");
    tmp.append(Thread.currentThread().getName());
    tmp.append("</td>");

    tmp.append("<td>");
    tmp.append(logLevel);
    tmp.append("</td>");

    tmp.append("<td>");
    // The placeholder matters to the script: it reads childNodes.item(0).data from every cell, so
    // each cell needs a text node even when its value is empty.
    if (className.length() > 0) {
      tmp.append(className);
    }
    else {
      tmp.append("&nbsp");
    }
    tmp.append("</td>");

    tmp.append("<td>");
    if (functionName.length() > 0) {
      tmp.append(functionName);
    }
    else {
      tmp.append("&nbsp");
    }
    tmp.append("</td>");

    tmp.append("<td>");
    if (message.length() > 0) {
      tmp.append(message);
    }
    else {
      tmp.append("&nbsp");
    }
    // With an exception, the message cell gains the outer class and message, then the cause chain,
    // then the stack frames. The test in main shows the heading choice: the outer Exception's
    // cause is a ClassNotFoundException whose own cause is a NullPointerException. The
    // second-level check is therefore true, the plural heading is used, and two cause lines
    // follow.
    if (thrown != null) {
      tmp.append("<p><u>Exception:</u><br>").append(thrown.getClass().getName());
      tmp.append(": ").append(thrown.getMessage());

      if (thrown.getCause() != null) {
        if (thrown.getCause().getCause() != null) {
          tmp.append("<p><u>Inner Exceptions:</u>");
        }
        else {
          tmp.append("<p><u>Inner Exception:</u>");
        }
      }
      // Walks from the first cause to the deepest, one line each. With no cause it adds nothing,
      // and no heading was written above.
      Throwable t = thrown.getCause();
      while (t != null) {
        tmp.append("<br>").append(t.getClass().getName()).append(": ").append(
            t.getMessage());
        t = t.getCause();
      }

      // Only the outermost throwable's frames are listed, as class.method with no file or line.
      // Causes give just their class and message.
      StackTraceElement[] stackElements = thrown.getStackTrace();
      if ((stackElements != null) && (stackElements.length > 0)) {
        tmp.append("<p><u>Stack Trace:</u>");
        for (int i = 0; i < stackElements.length; i++) {
          tmp.append("<br>").append(stackElements[i].getClassName()).append(".")
              .append(stackElements[i].getMethodName());
        }
      }
    }
    tmp.append("</td>");

    // CRLF after each row keeps one row per line in the file, whatever the platform's line
    // separator.
    tmp.append("</tr>\r\n");

    return tmp.toString();
  }

  /**
   * Each host lookup is tried on its own, so a failure leaves only that value as N/A and never
   * stops the header. System properties that are not set print as null. The memory figures are
   * byte counts from the Runtime at the moment the log starts. This date format adds month, day
   * and year to the time, unlike the row formatter.
   */
  private String getLogHeaderText() {
    String hostName = "N/A";
    String hostAddress = "N/A";
    try {
      hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (Exception e) {
      ;
    }
    try {
      hostAddress = InetAddress.getLocalHost().getHostAddress();
    }
    catch (Exception e) {
      ;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss MMM dd yyyy");
    StringBuffer sb = new StringBuffer();
    sb.append("<pre><br><b>");
    sb.append("started at:        ").append(
        dateFormat.format(new Date())).append("<br>");
    sb.append("machine name:      ").append(hostName).append("<br>");
    sb.append("machine address:   ").append(hostAddress).append("<br>");
    sb.append("os.name:           ").append(System.getProperty("os.name")).append(
        "<br>");
    sb.append("os.version:        ").append(System.getProperty(
        "os.version")).append("<br>");
    sb.append("os.arch:           ").append(System.getProperty("os.arch")).append(
        "<br>");
    sb.append("user.name:         ").append(System.getProperty(
        "user.name")).append("<br>");
    sb.append("user.language:     ").append(System.getProperty(
        "user.language")).append("<br>");
    sb.append("java.vm.vendor:    ").append(System.getProperty(
        "java.vm.vendor")).append("<br>");
    sb.append("java.vm.version:   ").append(System.getProperty(
        "java.vm.version")).append("<br>");
    sb.append("totalMemory:       ").append(Runtime.getRuntime().totalMemory()).
        append("<br>");
    sb.append("freeMemory:        ").append(Runtime.getRuntime().freeMemory()).
        append("<br>");
    sb.append("</b></pre><br><br>");
    return sb.toString();
  }

  /**
   * Falls back to the full Date.toString text if formatting throws, so each row always gets some
   * time value.
   */
  private String getTimeString() {
    String timeString = "N/A";
    try {
      timeString = sm_dateFormatter.format(new Date());
    }
    catch (Exception e) {
      timeString = new Date().toString();
    }
    return timeString;
  }

  // Unit test
  public static void main(String[] args) {
    System.out.println("HtmlLog unit test");
    System.out.println("=================");

    // Manual test. It needs exactly one argument, the log file path. It opens that file and writes
    // one row per level, then one ERROR row carrying a three-level exception chain.
    if ( (args != null) && (args.length == 1) && (args[0] != null)) {
      try {
        System.out.println("Initializing log (logFileName=" + args[0] + ")");
        HtmlLog.init(args[0]);
        System.out.println("Log initialized.");

        System.out.println("Writing to log...");
        HtmlLog.log( HtmlLog.class.getName(), "main", HtmlLog.DEBUG,
                    "This is a DEBUG message.",
                    null);
        HtmlLog.log( HtmlLog.class.getName(), "main", HtmlLog.FLOW,
                    "This is a FLOW message.",
                    null);
        HtmlLog.log( HtmlLog.class.getName(), "main", HtmlLog.WARNING,
                    "This is a WARNING message.",
                    null);
        HtmlLog.log( HtmlLog.class.getName(), "main", HtmlLog.ERROR,
                    "This is an ERROR message.",
                    null);
        // The nested throws build the chain Exception to ClassNotFoundException to
        // NullPointerException, each message quoting the one below. This exercises the plural
        // inner-exception heading and the cause walk.
        try {
          try {
            try {
              throw new NullPointerException(
                  "there is a null pointer");
            }
            catch (Exception e) {
              throw new ClassNotFoundException(
                  "cannot find class: " + e.getMessage(), e);
            }
          }
          catch (Exception e) {
            throw new Exception(
                "there is an error: " + e.getMessage(), e);
          }
        }
        catch (Exception e) {
          HtmlLog.log( HtmlLog.class.getName(), "main",
                      HtmlLog.ERROR,
                      "This is an ERROR message with exception: " +
                      e.getMessage(), e);
          // Done is printed only on this path, which the throw above always takes. An init or log
          // failure goes to the outer catch instead.
          System.out.println("Done.");
        }
      }
      catch (Exception e) {
        System.out.println("Error: " + e.toString());
      }
    }
    else {
      // Any argument count other than one, or a null argument, ends here without touching a file.
      System.out.println("Error: bad agruments.");
      System.out.println("Expected log file name as argument. For example:");
      System.out.println("  java HtmlLog c:/temp/testLog.html");
      System.out.println();
    }
  }

}
