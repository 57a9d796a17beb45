package com.zallalio.utils.connection.responder;

import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;

/**
 * Produces a response for a given request.
 */
public interface RequestHandler {
    BaseResponse respond(final BaseRequest request);
}
