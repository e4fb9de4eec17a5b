// Stand-in for com.lu.richtexteditorlib's RichEditor (no registry serves the library): a WebView
// holding an editable HTML page whose formatting commands are the browser's own (execCommand).
// The page reports its HTML and text length after every change, and the styles at the cursor
// when they change, through a JavaScript bridge. Calls made before loadPage has finished wait
// until the page is ready.
package com.lu.richtexteditorlib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RichEditor extends WebView {

    /** Styles at the cursor, as reported to OnDecorationStateListener. */
    public enum Type {
        BOLD,
        STRIKETHROUGH,
        UNDERLINE,
        H1,
        H2,
        H3,
        COLOR,
        INSERTORDEREDLIST,
        INSERTUNORDEREDLIST
    }

    public interface OnTextLengthChangeListener {
        void onTextLengthChange(long length);
    }

    public interface OnDecorationStateListener {
        /**
         * state lists the styles at the cursor separated by ";", each its Type name, with the
         * value after a ":" for COLOR (for example "BOLD;COLOR:rgb(74, 131, 251)"); types has the
         * same styles as Type values.
         */
        void onStateChangeListener(String state, List<Type> types);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0}"
            + "#editor{min-height:100vh;padding:12px;box-sizing:border-box;outline:none;font-size:16px;"
            + "color:#333;word-wrap:break-word}"
            + "#editor img{max-width:100%;height:auto}"
            + "#editor:empty:before{content:attr(placeholder);color:#aaa}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var editor=document.getElementById('editor'),lastState=null;"
            + "function report(){RichEditorBridge.onContent(editor.innerHTML,editor.innerText.length);}"
            + "function state(){var s=[];"
            + "if(document.queryCommandState('bold'))s.push('BOLD');"
            + "if(document.queryCommandState('strikeThrough'))s.push('STRIKETHROUGH');"
            + "if(document.queryCommandState('underline'))s.push('UNDERLINE');"
            + "if(document.queryCommandState('insertOrderedList'))s.push('INSERTORDEREDLIST');"
            + "if(document.queryCommandState('insertUnorderedList'))s.push('INSERTUNORDEREDLIST');"
            + "var b=(document.queryCommandValue('formatBlock')||'').toLowerCase();"
            + "if(b=='h1'||b=='h2'||b=='h3')s.push(b.toUpperCase());"
            + "var c=document.queryCommandValue('foreColor');if(c)s.push('COLOR:'+c);"
            + "var j=s.join(';');if(j!==lastState){lastState=j;RichEditorBridge.onDecoration(j);}}"
            + "editor.addEventListener('input',function(){report();state();});"
            + "document.addEventListener('selectionchange',state);"
            + "function exec(cmd,value){editor.focus();document.execCommand(cmd,false,value);report();state();}"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private volatile String html = "";
    private OnTextLengthChangeListener textLengthListener;
    private OnDecorationStateListener decorationListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ready = true;
                for (String script : pending) {
                    evaluateJavascript(script, null);
                }
                pending.clear();
            }
        });
    }

    /** Loads the editor page with baseUrl as its origin, so relative image paths and the cookies
     *  set for that site apply. baseHost is the host part of baseUrl. */
    public void loadPage(String baseUrl, String baseHost) {
        ready = false;
        loadDataWithBaseURL(baseUrl + "/", PAGE, "text/html", "utf-8", null);
    }

    public void setOnTextLengthChangeListener(OnTextLengthChangeListener listener) {
        this.textLengthListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationListener = listener;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        exec("editor.innerHTML=" + JSONObject.quote(html) + ";report();");
    }

    /** The editor's HTML as last reported by the page (or as last set). */
    public String getHtml() {
        return html;
    }

    public void setPlaceholder(String placeholder) {
        exec("editor.setAttribute('placeholder'," + JSONObject.quote(placeholder == null ? "" : placeholder) + ");");
    }

    public void setEditStates(boolean editable) {
        exec("editor.contentEditable='" + editable + "';");
    }

    /** 1 to 3 make the paragraph at the cursor a heading of that level; any other a plain paragraph. */
    public void setHeading(int level) {
        String block = level >= 1 && level <= 3 ? "<h" + level + ">" : "<p>";
        exec("exec('formatBlock','" + block + "');");
    }

    public void setTextColor(int color) {
        exec("exec('foreColor','" + String.format(Locale.US, "#%06X", color & 0xFFFFFF) + "');");
    }

    public void setBold() {
        exec("exec('bold');");
    }

    public void setStrikeThrough() {
        exec("exec('strikeThrough');");
    }

    public void setUnderline() {
        exec("exec('underline');");
    }

    public void setNumbers() {
        exec("exec('insertOrderedList');");
    }

    public void setBullets() {
        exec("exec('insertUnorderedList');");
    }

    /** Inserts an image at the cursor; id names the img element, width and height are its size. */
    public void insertImage(String url, long id, long width, long height) {
        String img = "<img src=\"" + url.replace("\"", "&quot;") + "\" id=\"" + id + "\" width=\"" + width
                + "\" height=\"" + height + "\"/><br/>";
        exec("exec('insertHTML'," + JSONObject.quote(img) + ");");
    }

    private void exec(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            pending.add(script);
        }
    }

    private final class Bridge {

        @JavascriptInterface
        public void onContent(final String contents, final int length) {
            html = contents;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (textLengthListener != null) {
                        textLengthListener.onTextLengthChange(length);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onDecoration(final String state) {
            final List<Type> types = new ArrayList<>();
            if (!state.isEmpty()) {
                for (String entry : state.split(";")) {
                    int colon = entry.indexOf(':');
                    try {
                        types.add(Type.valueOf(colon < 0 ? entry : entry.substring(0, colon)));
                    } catch (IllegalArgumentException ignored) {
                        // A style the Type list does not name is left out.
                    }
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (decorationListener != null) {
                        decorationListener.onStateChangeListener(state, types);
                    }
                }
            });
        }
    }
}
