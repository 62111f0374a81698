package com.evderix.jcoplus.localconnect.opengles;

import android.opengl.GLES20;

import com.evderix.jcoplus.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL ES 2.0 program that draws one planar YUV 4:2:0 frame: the Y, U and V planes are uploaded as
 * three luminance textures and converted to RGB in the fragment shader (BT.601). The quad fills
 * the viewport; GLFrameRenderer moves and scales the viewport for zoom and pan.
 * <p>
 * All calls except the constructor must run on the GL thread.
 */
public class GLProgram {

    private static final String TAG = "GLProgram";

    /**
     * Full-viewport quad as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Texture coordinates for the strip above. The frame's first row is its top, so t runs from
     * 1 at the bottom of the quad to 0 at the top.
     */
    private static final float[] coordVertices = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "  gl_Position = vPosition;\n" +
            "  tc = a_texCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "varying vec2 tc;\n" +
            "void main() {\n" +
            "  float y = texture2D(tex_y, tc).r;\n" +
            "  float u = texture2D(tex_u, tc).r - 0.5;\n" +
            "  float v = texture2D(tex_v, tc).r - 0.5;\n" +
            "  y = 1.164 * (y - 0.0625);\n" +
            "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";

    /**
     * Which view this program draws for. Only 0 (the single full view) is used; it picks the
     * texture units, so several programs can share a context without clashing.
     */
    private final int mWinPosition;

    private int mProgram = 0;
    private int mPositionHandle = -1;
    private int mCoordHandle = -1;
    private int mYHandle = -1;
    private int mUHandle = -1;
    private int mVHandle = -1;
    private int mYTid = -1;
    private int mUTid = -1;
    private int mVTid = -1;
    private int mTextureUnitY;
    private int mTextureUnitU;
    private int mTextureUnitV;
    private int mTexIndexY;

    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private boolean isProgBuilt = false;

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mCoordBuffer;

    public GLProgram(int position) {
        if (position < 0 || position > 3) {
            throw new IllegalArgumentException("position must be 0..3: " + position);
        }
        mWinPosition = position;
        mTexIndexY = position * 3;
        mTextureUnitY = GLES20.GL_TEXTURE0 + mTexIndexY;
        mTextureUnitU = mTextureUnitY + 1;
        mTextureUnitV = mTextureUnitY + 2;
    }

    public boolean isProgramBuilt() {
        return isProgBuilt;
    }

    /**
     * Compiles and links the shaders and looks up their inputs. It needs a current GL context,
     * which onSurfaceCreated provides.
     */
    public void buildProgram() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram <= 0) {
            isProgBuilt = false;
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
        mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
        // A new context means new texture names, so the old ones are forgotten.
        mYTid = mUTid = mVTid = -1;
        mVideoWidth = mVideoHeight = -1;
        if (mCoordBuffer == null) {
            mCoordBuffer = toFloatBuffer(coordVertices);
        }
        isProgBuilt = true;
    }

    /**
     * Sets the quad the frame is drawn on, in clip coordinates as a 4-vertex triangle strip.
     */
    public void createBuffers(float[] vert) {
        mVertexBuffer = toFloatBuffer(vert);
        if (mCoordBuffer == null) {
            mCoordBuffer = toFloatBuffer(coordVertices);
        }
    }

    /**
     * Uploads the three planes. U and V are each half the width and half the height of Y. The
     * textures are (re)allocated when the frame size changes.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        if (width <= 0 || height <= 0 || y == null || u == null || v == null) {
            return;
        }
        boolean sizeChanged = width != mVideoWidth || height != mVideoHeight;
        if (sizeChanged) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        mYTid = uploadPlane(mYTid, mTextureUnitY, y, width, height, sizeChanged);
        mUTid = uploadPlane(mUTid, mTextureUnitU, u, width / 2, height / 2, sizeChanged);
        mVTid = uploadPlane(mVTid, mTextureUnitV, v, width / 2, height / 2, sizeChanged);
    }

    private int uploadPlane(int tid, int unit, ByteBuffer data, int w, int h, boolean realloc) {
        if (tid < 0 || realloc) {
            if (tid >= 0) {
                GLES20.glDeleteTextures(1, new int[]{tid}, 0);
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            tid = textures[0];
            GLES20.glActiveTexture(unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glActiveTexture(unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        }
        return tid;
    }

    /**
     * Draws the last uploaded frame. Does nothing before buildProgram, createBuffers and a first
     * buildTextures.
     */
    public void drawFrame() {
        if (!isProgBuilt || mVertexBuffer == null || mYTid < 0 || mUTid < 0 || mVTid < 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);

        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        mCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);

        GLES20.glActiveTexture(mTextureUnitY);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYTid);
        GLES20.glUniform1i(mYHandle, mTexIndexY);

        GLES20.glActiveTexture(mTextureUnitU);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mUTid);
        GLES20.glUniform1i(mUHandle, mTexIndexY + 1);

        GLES20.glActiveTexture(mTextureUnitV);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVTid);
        GLES20.glUniform1i(mVHandle, mTexIndexY + 2);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                LogUtils.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                LogUtils.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
