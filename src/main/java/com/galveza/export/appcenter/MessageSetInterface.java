package com.galveza.export.appcenter;

public interface MessageSetInterface {
    /**
     * The parameter is named i; its meaning is set by implementers and callers.
     */
    void messageTipsFunction(int i);

    void resetTipsFunction();

    void hasWorkWorld(boolean isHasWorkWorld);
}
