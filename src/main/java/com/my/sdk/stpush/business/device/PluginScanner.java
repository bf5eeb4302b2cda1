/*
 * Decides whether a named control asset should win among the other assets in the same assets
 * folder. Each asset is parsed as XML for control tags whose name attribute is "pn" (package) or
 * "fcn" (class), with the value in the "code" attribute. When the class name starts with the
 * package name, the class is loaded by reflection and built with its no-arg constructor. Its
 * verCode, priority and isMain fields are then read into a PluginInfo. isUpToDate compares the
 * target's PluginInfo with every other asset that parses. If the folder can't be listed or the
 * target can't be parsed, the answer is true; a sibling that can't be parsed is skipped.
 */
package com.my.sdk.stpush.business.device;

import android.content.Context;
import android.util.Xml;

import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;

import java.io.File;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 插件扫描加载器
 */
public class PluginScanner {


    private static final String TAG_CONTROL = "control";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_CODE = "code";
    private static final String ATTR_PACKAGE = "pn";
    private static final String ATTR_CLASS_NAME = "fcn";
    private static final String FIELD_VERSION_CODE = "verCode";
    private static final String FIELD_PRIORITY = "priority";
    private static final String FIELD_IS_MAIN = "isMain";

    /**
     * 判断指定的控制文件在目录中是否版本和优先级最高
     *
     * @param context     上下文
     * @param pluginPath  插件路径
     * @param pluginJarFiles 插件名称
     */
    public static boolean isUpToDate(Context context, String pluginPath, String pluginJarFiles) {
        // A null context or an empty target name returns true without scanning anything.
        if (CommonUtils.isNull(context) || CommonUtils.isEmpty(pluginJarFiles) || CommonUtils.isEmpty(pluginJarFiles)) {
            return true;
        }
        try {
            // Names come back as listed, and the target is skipped by exact equals, so
            // pluginJarFiles must match a listed name character for character.
            String[] files = context.getAssets().list(pluginPath);
            if (CommonUtils.isNull(files)) {
                return true;
            }
            PluginInfo target = parseControl(context, pluginPath + File.separator + pluginJarFiles);
            if (CommonUtils.isNull(target)) {
                return true;
            }
            // Checks every other asset in the folder and skips unparsable ones. A higher version,
            // or the same version with higher priority, makes the target lose. An exact tie
            // makes the target lose unless it is main. Example: target 3/1 against 3/2 gives false.
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                if (file.equals(pluginJarFiles)) {
                    continue;
                }
                PluginInfo other = parseControl(context, pluginPath + File.separator + file);
                if (other == null) {
                    continue;
                }
                if (other.getVersionCode() > target.getVersionCode()) {
                    return false;
                } else if (other.getVersionCode() >= target.getVersionCode()) {
                    if (other.getPriority() > target.getPriority()) {
                        return false;
                    } else if (other.getPriority() >= target.getPriority()) {
                        // On an exact version and priority tie, a main target survives. If two
                        // tied assets are both main, each of them wins its own call.
                        if (!target.isMain()) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no sibling beats the target, or when an exception interrupted the scan.
        return true;
    }

    /**
     * 解析插件信息
     *
     * @param context    上下文
     * @param pluginFile 文件
     * @return 插件信息
     */
    private static PluginInfo parseControl(Context context, String pluginFile) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(pluginFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            String packageName = "";
            String className = "";
            int eventType = parser.getEventType();
            // Reads the whole document, so a later control tag with the same name overwrites an
            // earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (TAG_CONTROL.equals(parser.getName())) {
                            String name = parser.getAttributeValue(null, ATTR_NAME);
                            // A control tag without a code attribute yields null here. The
                            // startsWith call below then throws, and the catch returns null.
                            String value = parser.getAttributeValue(null, ATTR_CODE);
                            if (ATTR_PACKAGE.equals(name)) {
                                packageName = value;
                            } else if (ATTR_CLASS_NAME.equals(name)) {
                                className = value;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed here and again in finally; the second close is tolerated by its
            // own catch.
            inputStream.close();
            // 类名需以包名开头
            if (className.startsWith(packageName) && !CommonUtils.isEmpty(className) && !CommonUtils.isEmpty(packageName)) {
                return loadPluginInfo(className);
            }
        } catch (Exception ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 加载类
     *
     * @param className 类名
     * @return 加载结果
     */
    private static PluginInfo loadPluginInfo(String className) {
        if (CommonUtils.isEmpty(className)) {
            return null;
        }
        try {
            PluginInfo info = new PluginInfo();
            Class clazz = Class.forName(className);
            Object object = clazz.getDeclaredConstructor().newInstance();
            // Field reads go through normal reflection access checks, so inaccessible fields throw
            // and the method returns null. getInt also accepts byte, short and char fields by
            // widening.
            info.setVersionCode(clazz.getDeclaredField(FIELD_VERSION_CODE).getInt(object));
            info.setPriority(clazz.getDeclaredField(FIELD_PRIORITY).getInt(object));
            info.setMain(clazz.getDeclaredField(FIELD_IS_MAIN).getBoolean(object));
            return info;
        } catch (Exception ignored) {
        }
        return null;
    }
}
