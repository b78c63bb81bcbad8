/*
 * Static holder for a Spring ApplicationContext: setApplicationContext must run before getBean,
 * which throws until then, and later calls replace the stored context.
 */
package com.eltevel.cms.util;

import org.springframework.context.ApplicationContext;

public class SpringUtil {
    private static ApplicationContext ctx;
    
    public static Object getBean( final String name ){
        if( ctx==null ){
            throw new RuntimeException("spring 上下文对象未初始化，无法完成bean的查找！");
        }
        return ctx.getBean(name);
    }
    
    public static ApplicationContext getApplicationContext(){
        return ctx;
    }
    
    public static void setApplicationContext( ApplicationContext applicationContext ){
        ctx = applicationContext;
    }
}
