/*
 * Loads JSON-encoded objects for a collection of integer ids from memcached and returns them as a
 * map from id to object. Ids are fetched with getMulti in batches of at most 100 keys, where each
 * key is keyPrefix followed by the id. Each value is decoded into the class given at construction.
 * Ids with no value, a blank value or JSON that fails to decode are left out of the map.
 */
package com.eltevel.cms.client.common;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.StrUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MemcachedGetter<E> {

    private static final Logger log = Logger.getLogger(MemcachedGetter.class);
  

    private Class<E> clazz;
    private MemCachedClient memcachedClient;
    private String keyPrefix;
    private Collection<Integer> ids;
    
    /**
     * Results accumulate here across calls, so calling getMemcachedObjs twice returns the same map
     * with the second pass merged in.
     */
    private Map<Integer, E> map;

    public MemcachedGetter(Collection<Integer> ids,Class<E> clazz, MemCachedClient memcachedClient,
            String keyPrefix) {
        super();
        this.clazz = clazz;
        this.memcachedClient = memcachedClient;
        this.keyPrefix = keyPrefix;
        this.ids = ids;
        this.map = new HashMap<Integer, E>(ids.size()) ;
    }

    public Map<Integer, E> getMemcachedObjs() {
        List<Integer> idsTemp = new LinkedList<Integer>();
        int i = 0;
        // 每100个id批量取一次
        for(Integer id : ids){        	
        	idsTemp.add(id);
        	i++;
        	// The size check flushes the final partial batch, so 250 ids are fetched as 100, 100
        	// and 50. An empty collection makes no request and yields an empty map.
        	if(i == ids.size() || idsTemp.size() == 100){
        		getMemcachedObjsImpl(idsTemp);
        		idsTemp.clear();        		
        	}
        }
        return this.map;
    }
    
    private void getMemcachedObjsImpl(Collection<Integer> ids) {  
    	String[] keys = new String[ids.size()];
    	int i = 0;
    	for(Integer id : ids){
    		keys[i++] = keyPrefix + id;  
    	}
    	Map<String, Object> mapMemcached = memcachedClient.getMulti(keys);
    	for(Integer id : ids){
            E obj = json2Obj((String) mapMemcached.get(keyPrefix + id), clazz);
            if(null != obj){
                this.map.put(id, obj);
            }
    	}
    }

    
    private static <T> T json2Obj(String json, Class<T> clazz){
          if(StringUtils.isBlank(json)){
           return null;
          }else{
           try{
               return JsonTool.readValue(json, clazz);   
           }catch(RuntimeException ex){
               log.info("json2Obj json:" + json);
               log.info(StrUtils.ex2Str(ex));
               return null;
           }
          }
        }

}
