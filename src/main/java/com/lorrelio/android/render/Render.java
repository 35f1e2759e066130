/*
 * Implements the GL render callbacks and turns them into AppContext events. The first frame sends
 * a start event with the surface size and the start file and function. Every frame after that
 * calls the parameterless notifyEvent, and each size change pushes a resize event. The text
 * methods hand straight off to native code; Viewer calls them from queueEvent runnables, so they
 * run on the GL thread.
 */
package com.lorrelio.android.render;

import android.opengl.GLSurfaceView;

import com.lorrelio.android.AppContext;
import com.lorrelio.android.EventParams;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Render implements GLSurfaceView.Renderer
{
	/**
	 * Static, so the start event fires once per process rather than once per Render instance or
	 * per surface recreation.
	 */
	private static boolean _isFirst = true;

	private int w = 0;
	private int h = 0;

	public Render() {
	
	}
	
	private String startfile = null;
	private String startfunc = null;
	
	public void set_start_file (String s) {
		this.startfile = s;
	}
	
	public void set_start_func (String s) {
		this.startfunc = s;
	}
	
	/**
	 * GLSurfaceView calls onSurfaceChanged before the first onDrawFrame, so w and h already hold
	 * the real size here; the file and function stay null unless the setters ran first.
	 */
	public void onDrawFrame(GL10 gl) 
	{
		if (_isFirst) {
			_isFirst = false;
			EventParams pStart = new EventParams();
			pStart.setInt(0, 0);
			pStart.setInt(1, this.w);
			pStart.setInt(2, this.h);
			pStart.setString(3, this.startfile);
			pStart.setString(4, this.startfunc);
			AppContext.notifyEvent(pStart);
		}
		AppContext.notifyEvent();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		this.w = width;
		this.h = height;
		System.out.println("render on surface change " + width + ","
				+ height);
        EventParams pResize = new EventParams();
        pResize.setInt(0, 6);
        pResize.setInt(1, width);
        pResize.setInt(2, height);
        AppContext.pushEvent(pResize);
		gl.glViewport(0, 0, width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		/*
		 * Some one-time OpenGL initialization can be made here
		 * probably based on features of this particular context
		 */
		 gl.glViewport(0, 0, w, h);
	}
	
	public void handleInsertText(String text) {
		nativeCommitText(text);
	}
	
	public void handleReplaceText(String text) {
		nativeReplaceText(text);
	}
	
	public void handleDeleteText(int start, int length) {
		nativeDeleteText(start, length);
	}
	
	public String getContentText() {
		return nativeGetContentText();
	}

	public void handleInputBoardWillClose () {
		nativeInputBoardWillClose();
	}
	private static native void nativeCommitText(String text);
	private static native void nativeReplaceText(String text);
	private static native void nativeDeleteText(int start, int length);
	private static native String nativeGetContentText();
	private static native void nativeInputBoardWillClose();
}
