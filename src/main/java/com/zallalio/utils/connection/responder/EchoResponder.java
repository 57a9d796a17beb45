/*
 * Answers each request with an otherwise empty response carrying only the request's method, which
 * tells the caller which call was answered.
 */
package com.zallalio.utils.connection.responder;

import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;

public final class EchoResponder implements RequestHandler {
    @Override
    public BaseResponse respond(BaseRequest request) {
        BaseResponse response = null;
        // A null request, or one without a method, gets null back instead of a response.
        if (request != null && request.getMethod() != null) {
            response = new BaseResponse();
            response.setMethod(request.getMethod());
        }
        return response;
    }
}
