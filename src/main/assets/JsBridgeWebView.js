// Page side of the app's handler-style JS bridge (com.galveza.component.webview.JsBridgeWebView).
// window.WebViewJavascriptBridge.registerHandler(name, function (data, responseCallback) {...})
// window.WebViewJavascriptBridge.callHandler(name, data, function (responseData) {...})
// Messages go to the native object JsBridgeNative as JSON text; native messages come back through
// WebViewJavascriptBridge._handleMessageFromNative(message).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    function send(message) {
        if (window.JsBridgeNative && window.JsBridgeNative.send) {
            window.JsBridgeNative.send(JSON.stringify(message));
        }
    }

    function init(handler) {
        defaultHandler = handler;
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    function _handleMessageFromNative(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = function (responseData) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: responseData});
            }
        };
        var handler = messageHandlers[message.handlerName] || defaultHandler;
        if (handler) {
            handler(message.data, responseCallback);
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
