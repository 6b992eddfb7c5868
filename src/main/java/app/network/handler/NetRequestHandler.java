/*
 * Runs the network step: fetches the request URL through the session's fetcher and appends one
 * result to the request. A 200 response gives a bytes or success result and schedules cache writes
 * on the session executor; other codes and anything thrown give an error result.
 */
package app.network.handler;

import app.sdk.component.network.core.DiskCache;
import app.network.core.Fetcher;
import app.network.core.Logger;
import app.sdk.component.network.core.RawCache;
import app.sdk.component.network.core.fetch.DefaultFetcher;
import app.network.core.FetchParams;
import app.sdk.component.network.core.fetch.FetchResult;
import app.sdk.component.network.core.request.Request;
import app.sdk.component.network.core.request.RequestContext;

import com.bytedance.sdk.component.d.p;

public class NetRequestHandler extends RequestHandler {
    @Override
    public String name() {
        return "net_request";
    }

    @Override
    public void process(Request request) {
        RequestContext session = RequestContext.getInstance();
        // fall back to the default fetcher when none is configured
        if (session.fetcher == null) {
            // The chosen fetcher is stored on the session, so the config chain or a new
            // DefaultFetcher is picked only when the session has none yet.
            Fetcher configured = session.config.chain;
            session.fetcher = configured == null ? new DefaultFetcher() : configured;
        }
        Fetcher fetcher = session.fetcher;
        // init
        request.done = false;
        try{
            FetchParams fp = new FetchParams(request.url,false,request.extra);
            FetchResult result = fetcher.fetch(fp);
            int code = result.code;
            request.elapsed = result.elapsed;
            if(code == 200) {
                byte[] body = (byte[]) result.body;
                boolean isGif = isGif(body);
                // Bodies that are neither RAW nor GIF go out as BytesResult; RAW requests and GIF
                // data keep the body in a SuccessResult that records the GIF flag.
                if (request.responseType != p.RAW && !isGif) {
                    BytesResult bytes = new BytesResult(body,result);
                    request.results.add(bytes);
                }else{
                    SuccessResult success = new SuccessResult<>(body,result,isGif);
                    request.results.add(success);
                }
                // Cache writes run on the executor after the result has been added, so exceptions
                // thrown inside them never reach the catch below.
                session.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Both caches are keyed by request.tag, not the URL; the disk cache gets
                        // every 200 body, the raw cache only GIF or RAW ones.
                        String extra = request.tag;
                        if(isGif || request.responseType == p.RAW){
                            RawCache rawCache = session.getRawCache();
                            ((Request.RawCacheSupport.DefaultRawCache) rawCache).put(extra,body);
                        }
                        DiskCache diskCache = session.getDiskCache();
                        ((Request.DiskCacheSupport.DefaultDiskCache) diskCache).put(extra,body);
                    }
                });
            }else{
                String msg = String.valueOf(result);
                Logger logger = app.sdk.common.base.log.LogHolder.logger;
                if(logger!=null){
                    logger.log(msg);
                }
                // A failed fetch may carry its exception in body; it becomes the error's cause,
                // otherwise the cause stays null.
                Object obj = result.body;
                Throwable cause = null;
                if(obj instanceof Throwable){
                    cause = (Throwable)obj;
                }
                ErrorResult error = new ErrorResult(code,result.message,cause);
                request.results.add(error);
            }
        }catch(Throwable t){
            // Anything thrown while fetching or building the result, including a body that isn't a
            // byte[], is reported as code 1004.
            ErrorResult error = new ErrorResult(1004,"net request failed!",t);
            request.results.add(error);
        }
    }

    /**
     * Masks each byte with 255 to compare unsigned values 71, 73, 70 (ASCII "GIF"); null or arrays
     * shorter than three bytes give false.
     */
    public static boolean isGif(byte[] imgData) {
        return imgData != null &&
                imgData.length >= 3 &&
                (imgData[0] & 255) == 71 &&
                (imgData[1] & 255) == 73 &&
                (imgData[2] & 255) == 70;
    }
}
