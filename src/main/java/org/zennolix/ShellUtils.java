/*
 * Runs commands through a sh or su child process by writing them to its stdin, then collects the
 * exit code and output into a CommandResult. execCommand wraps a single command and always asks
 * for output. Streams are closed and the process destroyed in finally. Exceptions are printed, not
 * thrown, so one raised before waitFor leaves the exit code at -1.
 */
package org.zennolix;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 简单的shell工具
 *
 */
public class ShellUtils {

    public static class CommandResult {

        /** 结果码 **/
        public int exitCode;
        /** 成功消息 **/
        public String output;
        /** 错误消息 **/
        public String errorOutput;

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    /**
     * 执行shell命令
     *
     * @param command  命令
     * @param isRootCmd 是否需要root权限执行.
     * @return result 返回结果码,错误消息,成功消息的结构体.
     */
    public static CommandResult execCommand(String command, boolean isRootCmd) {
        String[] commands = {command};
        return execCommands(commands, isRootCmd, true);
    }

    public static CommandResult execCommands(String[] commands, boolean isRootCmd, boolean needResultMsg) {
        int result = -1;
        // A null or empty array returns -1 with both messages null, without starting a process.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResultReader = null;
        BufferedReader errorResultReader = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;

        try {
            String utilChar = isRootCmd ? "su" : "sh";
            process = Runtime.getRuntime().exec(utilChar);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so {"ls", null} sends only "ls".
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // The trailing exit ends the shell after the last command, so the reads reach end of
            // stream and waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            // When needResultMsg is false, output and errorOutput come back null.
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResultReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResultReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String s;
                while ((s = successResultReader.readLine()) != null) {
                    // Lines are appended without separators, so output lines "a" and "b" become
                    // "ab".
                    successMsg.append(s);
                }
                while ((s = errorResultReader.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
            // Waited for after the output is read, so a child that fills the pipe is not blocked.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResultReader != null) {
                    successResultReader.close();
                }
                if (errorResultReader != null) {
                    errorResultReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null
                : errorMsg.toString());
    }
}
