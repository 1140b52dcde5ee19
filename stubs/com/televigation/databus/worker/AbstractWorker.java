/*
 * Stand-in for the Databus message bus's worker base class, outside code not available here. A
 * worker host (stubs' WorkerHost) creates one worker per registered type and hands it the data of
 * each request.
 */
package com.televigation.databus.worker;

import java.io.Serializable;

public abstract class AbstractWorker implements Serializable {

    private static final long serialVersionUID = 1L;

    protected abstract Serializable doProcess(Serializable input);
}
