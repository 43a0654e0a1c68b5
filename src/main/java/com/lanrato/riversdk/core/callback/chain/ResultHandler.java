/*
 * Base link in a chain of result handlers. Each handler either answers a ResultHolder by invoking
 * its callback or passes it to the next handler. The last handler in the chain answers whatever
 * reaches it. ResultHolder.route can force an immediate answer or a plain pass-through; any other
 * route lets the subclass decide in resolveResult.
 */
package com.lanrato.riversdk.core.callback.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

public abstract class ResultHandler {
    protected Context context;
    protected static final int RESULT_FORWARD = 0;
    protected static final int RESULT_RESPOND = 1;
    private final ResultHandler next;

    public ResultHandler(Context context, ResultHandler next) {
        this.context = context;
        this.next = next;
    }

    /**
     * Does nothing when the holder, its data or its callback is missing, so such a result ends
     * silently.
     */
    private void respond(ResultHolder resultHolder) {
        if((resultHolder != null)&&(resultHolder.getData()!=null)&&(resultHolder.getData().getCallback()!=null)){
            ResultHolder.ResultData data = resultHolder.getData();
            data.getCallback().onResult(data.getStatusCode() ,data.getParams());
        }
    }

    /**
     * Final, so subclasses change behaviour only through resolveResult, forward or handleResult.
     * The holder must not be null, because route is read without a check. Route is not reset here,
     * so CODE_NEXT_HANDLER makes every later handler forward too, until the last one responds.
     */
    public final void handle(ResultHolder resultHolder) {
        if(resultHolder.route == ResultHolder.CODE_DIRECT_RESPONSE) {
            respond(resultHolder);
        } else if(resultHolder.route == ResultHolder.CODE_NEXT_HANDLER) {
            forward(resultHolder);
        } else {
            handleResult(resultHolder, resolveResult(resultHolder));
        }
    }

    protected void forward(ResultHolder resultHolder)
    {
        passToNext(resultHolder);
    }

    protected void passToNext(ResultHolder resultHolder)
    {
        if(next != null){
            next.handle(resultHolder);
        }else{
            respond(resultHolder);
        }
    }

    /**
     * Any value other than the two constants is only logged; the holder is then neither forwarded
     * nor answered, so its callback never runs.
     */
    protected void handleResult(ResultHolder resultHolder, int result) {
        if (result == RESULT_FORWARD) {
            forward(resultHolder);
        } else if (result == RESULT_RESPOND) {
            respond(resultHolder);
        } else {
            LogHelper.e("Invalid result: "+result);
        }
    }

    /**
     * Default forwarding means a chain of handlers that do not override this one reaches the end
     * and is answered there.
     */
    protected int resolveResult(ResultHolder resultHolder) {
        return RESULT_FORWARD;
    }
}
