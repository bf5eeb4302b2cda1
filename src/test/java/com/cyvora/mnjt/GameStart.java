package com.cyvora.mnjt;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start: the app starts from its manifest on the phone that AppTestRunner plays, its
 * launcher MainActivity shows the game, and the game's part is played from a file of bridge calls
 * (-Dcalls=FILE, default calls/example.txt), one a line, "Class.method" then the arguments: nothing, one text to the end of the line, or a JSON array
 * of them. Each call is made as Unity's CallStatic makes it: by name and argument count, on a static
 * method of com.cyvora.mnjt.Class, or of a class named in full (com.cyvora.zydnt.SDKHelper). It
 * prints each return value; the Unity stand-in prints each message sent back to the game.
 */
@RunWith(AppTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        AppTestRunner.launch();
        AppTestRunner.await(() -> false, 3000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls/example.txt")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            System.out.println("< " + call(line));
            AppTestRunner.await(() -> false, 1500);
        }
    }

    static Object call(String line) throws Exception {
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        JSONArray args = rest.startsWith("[") ? new JSONArray(rest) : new JSONArray();
        if (!rest.isEmpty() && !rest.startsWith("[")) {
            args.put(rest);
        }
        int dot = target.lastIndexOf('.');
        String name = target.substring(0, dot);
        Class<?> cls = Class.forName(name.startsWith("com.") ? name : "com.cyvora.mnjt." + name);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String text = args.get(i).toString();
                    values[i] = types[i] == int.class ? Integer.valueOf(text)
                            : types[i] == long.class ? Long.valueOf(text)
                            : types[i] == float.class ? Float.valueOf(text)
                            : types[i] == double.class ? Double.valueOf(text)
                            : types[i] == boolean.class ? Boolean.valueOf(text) : text;
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(line);
    }
}
