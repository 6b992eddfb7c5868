/*
 * Looks up a request in the shared in-memory cache and appends exactly one result to the request:
 * a success wrapping the cached object, or a miss.
 */
package app.network.handler;

import app.sdk.component.network.core.request.Request;
import app.sdk.component.network.core.request.RequestContext;

import com.bytedance.sdk.component.d.p;

public class MemoryCacheHandler extends RequestHandler {
    @Override
    public String name() {
        return "memory_cache";
    }

    @Override
    public void process(Request request) {
        Object object = null;
        // Only BITMAP requests consult the cache; any other response type leaves object null, so a
        // miss is always recorded.
        if(request.responseType == p.BITMAP){
            RequestContext session = RequestContext.getInstance();
            object = session.getCache().get(request.key);
        }
        if(object == null) {
            MissResult miss = new MissResult();
            request.results.add(miss);
        }else{
            SuccessResult success = new SuccessResult<>(object);
            request.results.add(success);
        }
    }
}
