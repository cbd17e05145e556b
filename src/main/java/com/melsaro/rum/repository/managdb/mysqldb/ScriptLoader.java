package com.melsaro.rum.repository.managdb.mysqldb;

import com.melsaro.rum.engine.common.log.LogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Category;

/**
 * Loads the sql scripts kept as resources beside this class.
 * <p>A script is a template of one statement, in which <code>{n}</code> stands for the n-th argument.</p>
 * <p>A meta script lists the scripts of an operation (a schema upgrade), one script per line:
 * <code>&lt;script path&gt; &lt;fail on error: true|false&gt; [arguments...]</code>. The schema name is
 * argument <code>{0}</code> of every listed script, the arguments of the line follow it.
 * Empty lines and lines starting with '#' are skipped.</p>
 *
 */
public class ScriptLoader {

    private static final Category log = LogFactory.getEasyLog(ScriptLoader.class);

    private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

    /**
     * @param scriptName the script to load
     * @param arguments the values of the script's arguments
     * @return the statement of the script, its arguments filled in
     * @throws ScriptLoadException if the script cannot be read or an argument is missing
     */
    public String loadScript(ScriptName scriptName, Object[] arguments) throws ScriptLoadException {
        return fillTemplate(scriptName.getName(), readResource(scriptName.getName()), arguments);
    }

    /**
     * @param path the path of the meta script, relative to this class
     * @param dbName the schema name, argument {0} of every listed script
     * @return the scripts listed in the meta script, in their order
     * @throws ScriptLoadException if the meta script or one of its scripts cannot be read
     */
    public Script[] loadMetaScript(String path, String dbName) throws ScriptLoadException {
        final String[] lines = readResource(path).split("\n");
        final List scripts = new ArrayList(lines.length);

        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i].trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            final String[] tokens = line.split("\\s+");
            if (tokens.length < 2) {
                throw new ScriptLoadException("Line " + (i + 1) + " of meta script " + path
                    + " must name a script and its fail on error flag: " + line);
            }
            final Object[] arguments = new Object[tokens.length - 1];
            arguments[0] = dbName;
            System.arraycopy(tokens, 2, arguments, 1, tokens.length - 2);

            final String sqlScript = fillTemplate(tokens[0], readResource(tokens[0]), arguments);
            scripts.add(new Script(tokens[0], arguments, sqlScript, Boolean.valueOf(tokens[1]).booleanValue()));
        }

        if (log.isDebugEnabled()) {
            log.debug(scripts.size() + " scripts loaded from meta script " + path);
        }
        return (Script[]) scripts.toArray(new Script[scripts.size()]);
    }

    private static String fillTemplate(String name, String template, Object[] arguments) throws ScriptLoadException {
        final StringBuffer script = new StringBuffer(template.length() + 100);
        final Matcher matcher = ARGUMENT.matcher(template);

        while (matcher.find()) {
            final int index = Integer.parseInt(matcher.group(1));
            if (arguments == null || index >= arguments.length) {
                throw new ScriptLoadException("Script " + name + " uses argument {" + index + "} which was not given");
            }
            matcher.appendReplacement(script, Matcher.quoteReplacement(String.valueOf(arguments[index])));
        }
        matcher.appendTail(script);
        return script.toString();
    }

    private String readResource(String path) throws ScriptLoadException {
        final InputStream is = getClass().getResourceAsStream(path);
        if (is == null) {
            throw new ScriptLoadException("Could not find the script file: " + path);
        }

        final StringBuffer text = new StringBuffer(1000);
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new ScriptLoadException("Error while reading the script file: " + path, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                log.error("error closing input stream to file " + path, e);
            }
        }
        return text.toString().trim();
    }
}
