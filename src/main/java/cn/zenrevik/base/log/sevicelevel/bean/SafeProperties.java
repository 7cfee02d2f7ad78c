/*
 * Properties with no defaults that stores the string null in place of a null value, which the
 * backing Hashtable would reject.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import java.util.Properties;

/**
 ** @Description  设置空值,返回这个参数时候会抛异常
 */
public class SafeProperties extends Properties {


    public SafeProperties(){
        super(null);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        return super.setProperty(key, (value==null)?"null":value);
    }

}
