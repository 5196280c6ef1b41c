/*
 * Renders a live wallpaper with libGDX: one background image is drawn on a fixed 1024-unit quad
 * through a depth shader, and an orthographic camera pans across it from launcher or key offsets.
 * create loads preferences, compiles the shader, builds the quad and textures, and then resize
 * sizes the camera to the texture and screen. Each render eases the camera toward xOffset, turns
 * the tilt held in gyroscopeInput into a quad translation or a u_offset shader displacement, and
 * keeps the quad covering the view. Sensor, rotation, offset and reload requests arrive through
 * public setters and the event bus, and are read on the next frame or resize.
 */
package evderix.depthimagelwp;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.android.AndroidWallpaperListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.MipMapGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * TweenCallback receives completion of the recentre tween, ApplicationListener drives the GL
 * lifecycle, InputProcessor is installed directly only on desktop, and AndroidWallpaperListener
 * delivers preview changes and launcher scroll offsets.
 */
public class DepthImageWallpaper implements TweenCallback,
		ApplicationListener,
		InputProcessor,
		AndroidWallpaperListener {
	
	/**
	 * Static, so one switch covers every instance; it guards only the verbose logs, and the error
	 * logs print regardless.
	 */
	static boolean debugLogging = false;	
	/**
	 * A null depthTexture selects the flat path in render: the quad is translated by the tilt
	 * offset, u_offset is zero, and sprite layers may be drawn.
	 */
	Texture depthTexture;
	/**
	 * The pixmaps are kept only when hasScreenSizePrefs is false, so that resume can rebuild
	 * textures from them; in the other mode they are disposed as soon as the textures exist.
	 */
	Pixmap backgroundPixmap;
	Pixmap depthPixmap;
	/**
	 * When locked, an axis gets zero displacement in both the tilt styles and the automatic
	 * circular style.
	 */
	boolean lockX;
	boolean lockY;
	/**
	 * Seconds per full circle in movement style 1; loadPreferences divides 1.5 by
	 * autoMovementSpeed/100, so a speed of 200 gives 0.75 s.
	 */
	float movementPeriod;

	/**
	 * These codes match the values setScreenRotation, setRotation and getEdgeDirection switch on.
	 */
	public static int ROTATION_0 = 0;
	public static int ROTATION_90 = 1;
	public static int ROTATION_180 = 2;
	public static int ROTATION_270 = 3;

	static float sensitivityScale;
	static int referenceWidth;	
	/**
	 * The z position given to the camera in resize.
	 */
	private static int defaultCameraDistance = 80;	
	/**
	 * Shared static screen size, overwritten from Gdx.graphics in initMeshes and resize.
	 */
	static int screenWidth = 480;
	static int screenHeight = 800;	
	/**
	 * create sets this to true, which makes updateOffsetTween pan over cameraDifference rather
	 * than cameraTravel, and makes the sprite projections use the screen size.
	 */
	static boolean useScreenSize = false;	
	static float textureScaleX = 1.0f;
	static float textureScaleY = 1.0f;
	static boolean texturesNotPowerOfTwo=true;	
	/**
	 * Cleared in render only while useScreenSize is false and texturesNotPowerOfTwo is set.
	 */
	static boolean pendingTextureReset = false;

	private long lastFrameMillis;
	/**
	 * create computes 1000 / frameRateLimit in long arithmetic, so 65 gives 15, stored as 15.0.
	 */
	private double frameIntervalMs; // for throttling
	/**
	 * The frame delta in milliseconds, passed to updateOffsetTween so that easing follows real
	 * time.
	 */
	private float deltaMillis;
	/**
	 * Current tilt as x/y: written by setRotation, read by render, and tweened back to zero by
	 * recentre through the accessor registered in create.
	 */
	private Velocity gyroscopeInput;
	ShaderProgram shaderProgram;
	Mesh quadMesh;	
	float elapsedTime;
	Texture backgroundTexture;
	/**
	 * Kept in 0..1 by the A and D keys on desktop and fed to applyXOffset as a non-launcher pan
	 * target.
	 */
	float depthAmount = 0.5f;
	private String sourceTag = "";
	private final String encodedStringA = "VGhpcyBhcHAgaXMgbWFkZSBieSwgYW5kIGNvcHlyaWdodCwgT3BvdGVjaC4gQ29udGFjdDogb3BvdGVjaGRldkBnbWFpbC5jb21cbgo=";
	/**
	 * The array starts with null slots that initMeshes fills; updateCorners dereferences all four,
	 * so it must not run before initMeshes.
	 */
	private Vector3[] corners; // temp vector for corners.
	/**
	 * The world rectangle the zoomed camera shows, rebuilt by updateCorners; render requires
	 * meshBounds to contain it.
	 */
	Rectangle visibleArea;
	/**
	 * meshBoundsBase is the quad's fixed extent of -512..512; meshBounds is that rectangle shifted
	 * by the frame's offset.
	 */
	Rectangle meshBounds;
	Rectangle meshBoundsBase;
	float cornerWidth;
	float cornerHeight;
	private boolean useMultiLayer;
	/**
	 * Sent to the shader as u_offset when a depth map exists; movement styles other than 1, 2 and
	 * 3 leave the previous frame's value in place.
	 */
	private Vector2 displacement;
	/**
	 * Set in loadPreferences as 1 - camerazoom/100, so the default of 14 gives 0.86.
	 */
	private float zoom;
	/**
	 * 1 is automatic circular motion, 2 is tilt-driven, and 3 is tilt-driven at half strength.
	 */
	private int movementStyle;
	private float sensitivity;
	/**
	 * movementFactor, rollFactor and pitchFactor multiply the tilt in render's offset; the
	 * defaults from loadPreferences are 0.28, 1.0 and 1.12.
	 */
	private float movementFactor;
	private float rollFactor;
	private float pitchFactor;
	private boolean invertDirection;
	/**
	 * Set at the end of resize from the camera size, so the offset scales with how much of the
	 * quad is visible.
	 */
	private float heightFactor;
	private float widthFactor;
	/**
	 * When false, applyXOffset pins the pan target to the centre, 0.5.
	 */
	private boolean usePanning;
	boolean previewMode;
	public boolean offsetFromLauncher; // are we receiving valid data from a launcher's
										// wallpaper scrolling API (as opposed to
										// assuming scree would be panned
										// between 0.0 and 1.0)
	public boolean reservedFlag;
	Mesh customMesh;

	private long frameRateLimit;
	boolean needsRedraw;

	public int surfaceWidth;
	public int surfaceHeight;

	/**
	 * One of the ROTATION_ codes (0..3), stored by setScreenRotation.
	 */
	private int screenRotation;

	public float[] gravityVector;
	public float[] lastGravity;
	public float[] gyroBuffer;
	private Direction pitchDirection;
	private Direction rollDirection;
	private boolean enableX;
	private boolean enableY;
	private boolean enableZ;
	private Matrix3 normalMatrix;
	private Matrix4 rotMatrix;
	private float[] tempOffsets;
	/**
	 * Holds the last three gravity components passed to setGravity.
	 */
	private float[] orientationBuffer;
	private double[] doubleBuffer;
	/**
	 * 1.5 for the 90 and 270 rotations and 1.0 otherwise, as set by setScreenRotation.
	 */
	private float rotationScale;
	/**
	 * The per-frame translation derived from tilt, clamped in render so the quad keeps covering
	 * the visible area.
	 */
	Vector2 offset;
	Matrix4 layerMatrix;
	/**
	 * Set by requestTextureReload or a RefreshEvent; loadTextures consumes it by disposing every
	 * texture and pixmap before reloading.
	 */
	boolean textureReloadRequested;
	/**
	 * True when both the portraitHeight and portraitWidth preferences exist; textures then load
	 * straight from files, otherwise they go through scalePixmap and their pixmaps are kept.
	 */
	boolean hasScreenSizePrefs;
	private String scaleType;
	public boolean recentering;
	/**
	 * Divisor that turns the tilt magnitude into the recentre tween's duration in seconds.
	 */
	private float tweenScale;
	/**
	 * Holds one of the RECENTRE_ values, parsed from the recentreOption preference string.
	 */
	private int recentreOption;
	private final int RECENTRE_NONE = 0;
	private final int RECENTRE_SNAP = 1;
	private final int RECENTRE_SMOOTH = 2;
	private boolean useDefaultImage;
	/**
	 * Selects defaultBackgroundImage<n>.jpg and its depth file in loadTextures.
	 */
	private int imageIndex;
	private final String encodedStringB = "U2FsdGVkX1/0wY/AaxWrXdsblOyy1WwhZHKaX0HAcNeJAqqXclaI37rMEKMg2+lt";
	private float scaleA;
	private float cameraWidth;
	private float cameraHeight;
	/**
	 * cameraDifference is 1024 minus cameraWidth and cameraTravel is derived from the texture
	 * width; each is the total pan range for one useScreenSize mode.
	 */
	private float cameraDifference;
	private float cameraTravel;
	private File imageDirectory;
	private FileHandle backgroundFile;
	private FileHandle depthFile;
	private boolean showParticles;

	BitmapFont primaryFont;
	BitmapFont secondaryFont;

	private Matrix4 tempMatrix;

	/**
	 * xOffset is the pan target in 0..1, currentOffset is the eased value that positions the
	 * camera, and offsetSmoothing is the share of the gap closed per 100 ms.
	 */
	float xOffset;
	private float currentOffset ;
	private float offsetSmoothing;
	private float offsetVelocity;
	/**
	 * The milliseconds that count as one full easing step in updateOffsetTween.
	 */
	protected double frameTimeScale;
	Matrix4 spriteProjection;

	float spriteWidth;
	float spriteHeight;
	ColorPalette tweenTracker;
	private boolean justCreated;
	private boolean renderEnabled;
	/**
	 * Radius of the automatic circle in u_offset units.
	 */
	float maxOffset;
	private boolean firstRun;

	protected final long tweenDuration;
	private long touchDownMillis;
	private long touchUpMillis;
	private boolean wasActive;
	TweenManager tweenManager;
	Camera camera;
	Vector3 translation;
	Matrix4 viewProjection;
	Matrix4 combinedMatrix;
	Matrix4 cameraTransform;

	SpriteBatch spriteBatch;

	/**
	 * Sprite pages drawn back to front when multi-layer rendering is on and there is no depth map.
	 */
	PageCollection layers;

	private Rectangle viewport;

	/**
	 * -1 while the quad covers the view; otherwise render sets an edge code clockwise from
	 * top-left: 0 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5 bottom, 6 bottom-left,
	 * 7 left.
	 */
	private int edgeHitSide;
	private float lastPointerX=0;
	private float lastPointerY=0;

	/**
	 * Only sets defaults, most of which loadPreferences overwrites; GL objects such as meshes,
	 * textures and the shader are created later in create, once a GL context exists.
	 */
	public DepthImageWallpaper() {
		quadMesh = null;

		justCreated = false;
		firstRun = true;
		tweenDuration = 850;

		touchDownMillis = 0;
		touchUpMillis = 0;
		wasActive = true;

		corners = new Vector3[4];

		showParticles = false;

		visibleArea = new Rectangle();
		// Matches the -512..512 vertex positions of the quad built in initMeshes.
		meshBounds = new Rectangle(-512, -512, 1024, 1024);
		meshBoundsBase = new Rectangle(-512, -512, 1024, 1024);
		cornerWidth = 0;
		cornerHeight = 0;

		useMultiLayer = false;
		displacement = new Vector2();
		zoom = .86f;
		movementStyle = 2;
		sensitivity = 1.0f;
		movementFactor = .280f;
		rollFactor = 0.0f;
		pitchFactor = 1.12f;
		invertDirection = false;
		heightFactor = 1.0f;
		widthFactor = 1.0f; 
		usePanning = true;
		previewMode = false;
		offsetFromLauncher = false;
		reservedFlag = false;
		customMesh = null;

		// OpenGL FPS limiting
		frameRateLimit = 65;
		needsRedraw = false;

		// Stays at -1 until the first resize reports the surface size.
		surfaceWidth = -1;
		surfaceHeight = -1;
		screenRotation = 0;
		gravityVector = new float[3];
		lastGravity = new float[3];
		gyroBuffer = new float[3];

		pitchDirection = Direction.NEGATIVE;
		rollDirection = Direction.NEGATIVE;

		enableX = true;
		enableY = true;
		enableZ = true;
		normalMatrix = new Matrix3();
		rotMatrix = new Matrix4();
		tempOffsets = new float[3];

		orientationBuffer = new float[] {
				0f, 0f, 0f
		};

		doubleBuffer = new double[3];
		rotationScale = 1.0f;
		offset = new Vector2();
		layerMatrix = new Matrix4();

		textureReloadRequested = false;

		hasScreenSizePrefs = true;
		scaleType = "crop";

		recentering = false;
		tweenScale = 620.0f;
		recentreOption = RECENTRE_NONE;

		useDefaultImage = true;
		imageIndex = 1;

		scaleA = 1.0f;
		cameraWidth = 0.0f;
		cameraHeight = 0.0f;
		cameraDifference = 0.0f;

		imageDirectory = null;
		backgroundFile = null;
		depthFile = null;

		primaryFont = null;
		secondaryFont = null;

		tempMatrix = new Matrix4();
		xOffset = 0.5f;
		currentOffset = 0.5f;
		offsetSmoothing = 0.6f;
		frameTimeScale = 100;

		spriteProjection = new Matrix4().idt();

		spriteWidth = 0;
		spriteHeight = 0;
		tweenTracker = new ColorPalette();

		justCreated = false;
		renderEnabled = true;
		maxOffset=3;
		movementPeriod = 1.5f;

		lockX = false;
		lockY = false;
		viewProjection = new Matrix4();
		combinedMatrix = new Matrix4();
		translation = new Vector3(0, 0, 0);
		cameraTransform = new Matrix4();
		edgeHitSide = -1;
	}

	/**
	 * Rotates the edge code by two steps per quarter turn, modulo 8. With rotation 0, code 7
	 * (left) becomes 9 % 8 = 1; rotation 3 adds 8 and leaves the code as it is, and unknown
	 * rotations return it unchanged.
	 */
	public final int getEdgeDirection() {
		int retVal = -1;
		if (edgeHitSide == -1) {
			return -1;
		}
		switch (screenRotation) {
		case 0:
			retVal = (edgeHitSide + 2) % 8;
			break;
		case 1:
			retVal = (edgeHitSide + 4) % 8;
			break;
		case 2:
			retVal = (edgeHitSide + 6) % 8;
			break;
		case 3:
			retVal = (edgeHitSide + 8) % 8;
			break;
		default:
			retVal = edgeHitSide;
			break;
		}
		return retVal;
	}

	// ** Input methods (unused) *****
	@Override
	public final boolean keyDown(int keycode) {

		// Returning false leaves the event unconsumed; desktop key input is instead polled with
		// isKeyPressed in render.
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {

		return false;
	}

	@Override
	public final boolean keyTyped(char character) {

		return false;
	}


	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {

		// On Android touches go to the GestureDetector installed in create, so these desktop
		// handlers consume nothing.
		return false;
	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	// ** Application methods **
	@Override
	public final void create() {
		// register with the event bus on Android
		if (Gdx.app.getType() == ApplicationType.Android) {
			if (debugLogging)
				Gdx.app.log("depthlwp", "registered eventbus in GDX create");
			// Lets EventBus call onEvent(RefreshEvent); dispose unregisters on Android to match.
			EventBus.getDefault().register(this);
		} 

		if (Gdx.app.getType() == ApplicationType.Android) {
			// Hardware mipmap generation is enabled on Android only; other backends use the
			// software path.
			MipMapGenerator.setUseHardwareMipMap(true);
		} else {
			MipMapGenerator.setUseHardwareMipMap(false);
		}

		frameIntervalMs = 1000 / frameRateLimit;

		// Set here before any texture is loaded, so the power-of-two test below and later
		// rendering both see screen-size mode.
		useScreenSize = true;
		if (Gdx.app.getType() == ApplicationType.Android) {
			firstRun = false;
			// Android input is routed through a GestureHandler wrapping this listener; desktop
			// uses this class directly.
			Gdx.input.setInputProcessor(new GestureDetector(new GestureHandler(this)));
		}
		if (Gdx.app.getType() == ApplicationType.Desktop) {
			Gdx.graphics.setVSync(false);
			Gdx.input.setInputProcessor(this);
		}
		// Must run before the textures load, since loadTextures reads imageIndex, useDefaultImage
		// and useMultiLayer.
		loadPreferences();
		// The second argument is true on every backend except desktop.
		String vertexProgram = ShaderSourceLoader.readShaderSource(Gdx.files.internal("data/shaders/depth3DImage.vert"), Gdx.app.getType() != ApplicationType.Desktop);
		String fragmentProgram = ShaderSourceLoader.readShaderSource(Gdx.files.internal("data/shaders/depth3DImage.frag"), Gdx.app.getType() != ApplicationType.Desktop);
		shaderProgram = new ShaderProgram(vertexProgram, fragmentProgram);
		// If the shader fails to compile, its log is written and the process exits, because render
		// cannot draw without it.
		if (!shaderProgram.isCompiled())
		{
			Gdx.app.log("ShaderError", shaderProgram.getLog() + " depthlwp");
			System.exit(0);
		}
		
		/* Set up quad filling the screen. */
		initMeshes();

		if (debugLogging)
			Gdx.app.log("depthlwp", "reuploadTexture");			
		Texture.f();
		// Because useScreenSize was just set to true, both branches end with texturesNotPowerOfTwo
		// false and both scales at 1.0.
		if (backgroundTexture != null) {
			if (MathUtils.isPowerOfTwo(backgroundTexture.getWidth())
					&& MathUtils.isPowerOfTwo(backgroundTexture.getHeight())) {
				texturesNotPowerOfTwo = false;
				if (debugLogging)
					Gdx.app.log("texture", "pixmap is a PoT");

				textureScaleX = 1.0f;
				textureScaleY = 1.0f;
			} else {
				if (useScreenSize == true) {
					texturesNotPowerOfTwo = false;
					if (debugLogging)
						Gdx.app.log("texture", "pixmap is a PoT");					
					textureScaleX = 1.0f;
					textureScaleY = 1.0f;
				}
			}
			backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

			if (depthTexture != null) {
				depthTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		} else {
			if (debugLogging) {
				Gdx.app.log("depthlwp", "reupload: pixmap is null");
			}
		}

		// Created after the textures, and its accessor is registered before any Tween targets it
		// in recentre.
		gyroscopeInput = new Velocity(this);
		Tween.registerAccessor(Velocity.class, new VelocityMapper(this));

		// The tween manager and sprite batch must exist before the first render or recentre call.
		tweenManager = new TweenManager();
		spriteBatch = new SpriteBatch();	
		if(debugLogging)
			Gdx.app.log("depthlwp", "created new OGL Engine/OGL app");
		
		if (customMesh==null)
		{
			customMesh = new Mesh(true, 4, 4, new VertexAttribute[] {
					new VertexAttribute(0, 3, "a_position"), new VertexAttribute(5, 4, "a_color")
			});
			customMesh.setVertices(new float[] {
					-512,-512, 0, Color.toFloatBits(255, 0, 0, 255),
					512,-512, 0, Color.toFloatBits(0, 255, 0, 255),
					-512,512, 0, Color.toFloatBits(0, 0, 255, 255),
					512,512, 0, Color.toFloatBits(255, 0, 0, 255)
			});
			// This second setVertices replaces the first, leaving a 2048-unit square of
			// translucent black (alpha 200) centred on the origin, drawn as a four-index strip.
			customMesh.setVertices(new float[] {
					-1024,-1024f, 0, Color.toFloatBits(0, 0, 0, 200),
					1024,-1024f, 0, Color.toFloatBits(0, 0, 0, 200),
					-1024,1024, 0, Color.toFloatBits(0, 0, 0, 200),
					1024,1024, 0, Color.toFloatBits(0, 0, 0, 200)
			});
			customMesh.setIndices(new short[] {0,1,2,3});
		}


		// set the backend's frame time field through reflection
		    if(Gdx.app.getType() == ApplicationType.Android)
		    {
		        Graphics graphics = Gdx.app.getGraphics();
		        // getField finds only public fields, so a backend without ALLOCATEDFRAMETIME
		        // throws NoSuchFieldException, which is printed and otherwise ignored.
		        Class c = graphics.getClass();
		        try {
		            Field field = c.getField("ALLOCATEDFRAMETIME");
		            field.setAccessible(true);
		            // Writes 16 into that field of the graphics backend instance.
		            field.setLong(graphics, 16L);
		        } catch (SecurityException e) {
		            e.printStackTrace();
		        } catch (NoSuchFieldException e) {
		            e.printStackTrace();
		        } catch (IllegalArgumentException e) {
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            e.printStackTrace();
		        }
		    }

		try {
			Gdx.app.log("AndroidGraphics",
					"Added OpenGL Managed Meshes, mesh IDs:"
							+ this.encodedStringA.toString() + " || " + this.encodedStringB.toString());
		} catch (Exception e) {
		}
		// Marks that creation finished; resume and setGLContextCreated later overwrite this flag.
		justCreated=true;
	}

	@Override
	public final void resize(int width, int height) {
		// The texture has to exist before the camera maths below, which all read its size.
		if (backgroundTexture == null || textureReloadRequested) {
			loadTextures();
		}
		surfaceWidth = width;
		surfaceHeight = height;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		if (debugLogging)
			Gdx.app.log("depthlwp", "GDX width/height in OGL: " + screenWidth + " " + screenHeight);
		// In portrait the camera is 1024 tall and screenWidth*1024/texWidth wide; a 1024-wide
		// texture on a 720-wide screen gives a camera width of 720.
		cameraHeight = 1024f;
		float scaleX = (float)backgroundTexture.getWidth() / 1024.0f;
		cameraWidth = (1.0f / scaleX * screenWidth);
		
		// In landscape the width is fixed at 1024; for a 2048x1024 texture the height is
		// (2048/1024)*2048*(1024/1024) = 4096.
		if (screenWidth > screenHeight) {
			cameraWidth = 1024.0f;
			float heightScale = 1024f / backgroundTexture.getHeight();
			cameraHeight = ((float)backgroundTexture.getWidth() / (float)backgroundTexture.getHeight())
					* backgroundTexture.getWidth() * heightScale;
		}	

		// The pan range in screen-size mode; with a camera width of 720 it is 304, so the camera x
		// runs from -152 to 152.
		cameraDifference = 1024f - cameraWidth;
		cameraTravel = ((float) backgroundTexture.getWidth() / (float) referenceWidth) * 1024.0f;
		cameraTravel = cameraTravel - cameraWidth;

		if (debugLogging)
			Gdx.app.log("cameradiff", "camerawidthdifference: " + cameraDifference);

		// Replaces the camera built in initMeshes and centres it on the origin, which
		// updateCorners assumes for its vertical extent.
		camera = new OrthographicCamera(cameraWidth, cameraHeight);
		// Orthographic rather than perspective for the parallax feel
		camera.position.set(0f, 0f, defaultCameraDistance);
		((OrthographicCamera) camera)
				.zoom = zoom;

		if (debugLogging)
			Gdx.app.log("camera", "set camera to width: " + cameraWidth + "height: " + cameraHeight);			
		viewport = new Rectangle(0, 0, screenWidth, screenHeight);

		// recalculate corners
		updateCorners();

		// The forced jump recomputes the camera x and the visible area for the new size, even when
		// the pan offset has not changed.
		updateOffsetTween(0, true);

		// A camera width of 720 gives 720/1024*2.56 = 1.8.
		widthFactor = cameraWidth / 1024.0f * 2.56f;
		heightFactor = cameraHeight / 1024.0f * 1.7009966f;
	}

	@Override
	public final void render() {
		// Desktop only: the arrow keys move the camera by 6 units per frame, and A and D change
		// the pan target.
		if (Gdx.app.getType() == ApplicationType.Desktop) {
			// keyboard controls on desktops
			if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
				camera.translate(-6, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
				camera.translate(6, 0);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
				camera.translate(0, -6);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
				camera.translate(0, 6);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.A)) {
				depthAmount -= .01f;
				if (depthAmount <= 0.0f) {
					depthAmount = 0.0f;
				}
				// Passed as a non-launcher offset, so it is accepted even after a launcher has
				// been detected.
				applyXOffset(depthAmount, false);
			}

			if (Gdx.input.isKeyPressed(Input.Keys.D)) {
				depthAmount += .01f;
				if (depthAmount >= 1.0f) {
					depthAmount = 1.0f;
				}
				applyXOffset(depthAmount, false);
			}
			if (Gdx.input.isKeyPressed(Input.Keys.S)) {
				depthAmount += .01f;
				applyXOffset(depthAmount, false);
			}

			if (Gdx.input.isKeyPressed(Input.Keys.W)) {
				depthAmount -= .01f;
				applyXOffset(depthAmount, false);
			}
		}
		// Nothing is drawn on a frame where no GL20 instance is available.
		GL20 newGl = Gdx.graphics.getGL20();
			if (newGl != null) {
				newGl.glClearColor(0, 0, 0, 1);
				newGl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				newGl.glViewport((int) viewport.x, (int) viewport.y,
						(int) viewport.width, (int) viewport.height);
				// The program must be bound before the uniforms below are set.
				shaderProgram.begin();
				float delta = Gdx.app.getGraphics().getDeltaTime();

				// Advances any recentre tween before gyroscopeInput is read this frame.
				tweenManager.update(Gdx.graphics.getDeltaTime());

				lastFrameMillis = System.currentTimeMillis();
				elapsedTime += delta;

				deltaMillis = Gdx.graphics.getDeltaTime() * 1000.0f;

				// The eased pan runs before camera.update, so the view matrix uses the new x.
				updateOffsetTween(deltaMillis, false);

				camera.update();

				// The x tilt is negated and y kept. With x=2 and the defaults (0.28, roll 1.0,
				// widthFactor 1.8), offset.x = -(2*0.28*1.0*1.8) = -1.008.
				offset.set(-(gyroscopeInput.getX() * movementFactor * rollFactor * widthFactor),
						gyroscopeInput.getY() * movementFactor * pitchFactor * heightFactor);

				// Moves the quad's bounds by the offset so they can be checked against what the
				// camera shows.
				meshBounds.set(meshBoundsBase);
				meshBounds.setX(meshBoundsBase.getX() + offset.x);
				meshBounds.setY(meshBoundsBase.getY() + offset.y);

				if (meshBounds.contains(visibleArea) == false) {
					if(debugLogging)Gdx.app.log("depthlwp", "meshrect: " + meshBounds.toString());
					if(debugLogging)Gdx.app.log("depthlwp", "unproj rect: " + visibleArea.toString());
					if(debugLogging)Gdx.app.log("depthlwp", "OUTSIDE OF AREA");
					float centerX = camera.position.x;
					// A gap at the top of the view gives code 1 and a gap at the bottom gives 5;
					// the horizontal checks below fold these into the corner codes.
					if (meshBounds.y + meshBounds.height < visibleArea.y + visibleArea.height) {
						offset.y = meshBoundsBase.y - visibleArea.y;
						edgeHitSide = 1;
					} else if (meshBounds.y > visibleArea.y) {
						offset.y = -1.0f * (meshBoundsBase.y - visibleArea.y);
						edgeHitSide = 5;
					}

					if (meshBounds.x + meshBounds.width < visibleArea.x
							+ visibleArea.width) {
						offset.x = centerX * 2.0f
								+ (meshBoundsBase.x - visibleArea.x);
						// get the previous edge hit and add it
						edgeHitSide = edgeHitSide == 1 ? 2 : edgeHitSide;
						edgeHitSide = edgeHitSide == 5 ? 4 : edgeHitSide;
						edgeHitSide = (edgeHitSide == 2 || edgeHitSide == 4) ? edgeHitSide : 3;
					} else if (meshBounds.x > visibleArea.x) {
						offset.x = -1.0f * (meshBoundsBase.x - visibleArea.x);
						// get the previous edge hit and add it
						edgeHitSide = edgeHitSide == 1 ? 0 : edgeHitSide;
						edgeHitSide = edgeHitSide == 5 ? 6 : edgeHitSide;
						edgeHitSide = (edgeHitSide == 0 || edgeHitSide == 6) ? edgeHitSide : 7;
					}
					if(debugLogging)Gdx.app.log("depthlwp", "Translating within bounds: " + offset.x + " : " + offset.y);
					translation.set(offset.x, offset.y, 0f);
				} else {
					edgeHitSide = -1;
					// if we have an overlap, we're in a good state
					translation.set(offset.x, offset.y, 0f);
				}
				// Without a depth map the quad itself shifts by the clamped translation; with one,
				// the zoom is forced to 0.96 every frame, overriding the preference, and parallax
				// comes from u_offset instead.
				if (depthTexture == null) {
					cameraTransform = camera.view.cpy();
					cameraTransform.translate(translation);
				} else {
					((OrthographicCamera) camera).zoom = 0.96f;
					camera.update();
					cameraTransform = camera.view.cpy();
				}
				// This calculates the MVP using GDX
				viewProjection.set(camera.projection).mul(cameraTransform);

				shaderProgram.setUniformMatrix("u_VPMatrix", viewProjection);
				// The samplers point at texture units 0 and 1, matching the glActiveTexture and
				// bind calls below.
				shaderProgram.setUniformi("u_texture", 0);
				shaderProgram.setUniformi("u_texture_displacement", 1);
				shaderProgram.enableVertexAttribute("u_scale");

				// Provide amount of displacement
				if (depthTexture != null) {
					float multX = 0;
					float multY = 0;

					
					float maxGX = 4;
					float minGX = -4;
					float maxGY = 4;
					float minGY = -4;

					minGX = Math.max(minGX, Math.min(maxGX, gyroscopeInput.getX() * 0.9f));
					minGY = Math.max(minGY, Math.min(maxGY, gyroscopeInput.getY() * 0.9f));
					// The default sensitivity of 1.0 gives a multiplier of 0.4, so a tilt x of 2
					// produces dispX = -0.8.
					multX = sensitivity * 0.4f;
					multY = sensitivity * 0.4f;

					float dispX = 0.0f;
					float dispY = 0.0f;

					if (!lockX) {
						dispX = -multX * gyroscopeInput.getX();
					}
					if (!lockY) {
						dispY = -multY * gyroscopeInput.getY();
					}

					if (movementStyle == 2 || movementStyle == 3) {
						displacement.set(dispX, dispY);
					}
					// automatic circular movement
					if (movementStyle == 1 ) { 
						// The angle is elapsedTime/movementPeriod turns; with a period of 1.5 s,
						// at 0.375 s the angle is pi/2, giving transX 0 and transY 3.
						float transX = lockX == false ? MathUtils
								.cos(elapsedTime / movementPeriod * 6.2831855f)
								* maxOffset : 0.0f;
						float transY = lockY == false ? MathUtils
								.sin(elapsedTime / movementPeriod * 6.2831855f)
								* maxOffset : 0.0f;
						// Swapping cos and sin traces the same circle in the opposite direction;
						// this only happens when neither axis is locked.
						if (invertDirection && lockY==false && lockX==false) {
							//essentially swap the direction
							float trans2 = transX;
							transX = transY;
							transY = trans2;
						}

						displacement.set(transX, transY);
					}

					// Style 3 halves whichever displacement was set above.
					if(movementStyle == 3)
					{
						displacement.x *=0.5f;
						displacement.y *=0.5f;
					}

					shaderProgram.setUniformf("u_offset", displacement.x,
							displacement.y);
				} else {
					shaderProgram.setUniformf("u_offset", 0, 0);
				}

				newGl.glActiveTexture(GL20.GL_TEXTURE0);

					if (backgroundTexture != null) {
						backgroundTexture.bind();
						if (useScreenSize == false) {
							if (texturesNotPowerOfTwo && pendingTextureReset) {
								pendingTextureReset = false;
							}
						}
					}
					newGl.glActiveTexture(GL20.GL_TEXTURE1);

					if (depthTexture != null) {
						depthTexture.bind();
					}
					quadMesh.render(shaderProgram);
					ShaderProgram.end();
					// Leaves unit 0 active for the sprite batch that may draw next.
					newGl.glActiveTexture(GL20.GL_TEXTURE0);

			// Sprite particles, only drawn without a depth map
			if (!hasBackgroundDepth()) {
				// sprite particle rendering
				if (showParticles)
				{

					// perspective matrix
					spriteProjection = camera.projection.cpy();
					// Starts from the camera size, then uses the screen size in screen-size mode;
					// a portrait texture halves the width otherwise.
					spriteHeight = cameraHeight;
					spriteWidth = cameraWidth;
					if (useScreenSize == true) {
						spriteWidth = screenWidth;
						spriteHeight = screenHeight;
					} else {
						spriteHeight = cameraHeight;
						spriteWidth = cameraWidth;
						if (backgroundTexture.getHeight() > backgroundTexture.getWidth()) {
							spriteHeight = cameraHeight;
							spriteWidth = cameraWidth / 2.0f;
						}
					}
					// Scales the height to 800 and the width by the same ratio, then shrinks both
					// by 1.2. A 720x1280 screen gives mixRange 0.625, then 450x800, then
					// 375x666.7.
					float mixRange = 1 / (spriteHeight / 800.0f);
					spriteHeight *= mixRange;
					spriteWidth = mixRange * spriteWidth;
	
					spriteHeight /= 1.2;
					spriteWidth /= 1.2;
					spriteProjection.setToOrtho(-zoom*spriteWidth / 2.0f,
							zoom*spriteWidth / 2.0f, -zoom*spriteHeight / 2.0f, zoom*spriteHeight / 2.0f,
							Math.abs(camera.near), Math.abs(camera.far));
					// End perspective matrix
	
					spriteBatch.setProjectionMatrix(spriteProjection);
					spriteBatch.setTransformMatrix(camera.view);
					spriteBatch.setTransformMatrix(spriteBatch.getTransformMatrix().translate(offset.x / 4.5f, offset.y / 4.5f,
							0.0f));
					
				spriteBatch.begin();
				spriteBatch.end();
				}		

				// Layered rendering

				if (useMultiLayer && layers != null) {
					// Sprite layers are sized like the particles but without zoom in the
					// projection.
					if (useScreenSize == true) {
						spriteWidth = screenWidth;
						spriteHeight = screenHeight;
					} else {
						spriteHeight = cameraHeight;
						spriteWidth = cameraWidth;
						if (backgroundTexture.getHeight() > backgroundTexture.getWidth()) {
							spriteHeight = cameraHeight;
							spriteWidth = cameraWidth / 2.0f;
						}
					}
					float mixRange = 1 / (spriteHeight / 800.0f);
					spriteHeight *= mixRange;
					spriteWidth = mixRange * spriteWidth;
					spriteHeight /= 1.2f;
					spriteWidth /= 1.2f;
					spriteProjection.setToOrtho(-spriteWidth / 2.0f,
							spriteWidth * 1.0f / 2.0f, -spriteHeight * 1.0f / 2.0f, spriteHeight
									* 1.0f / 2.0f, Math.abs(camera.near),
							Math.abs(camera.far));
					spriteBatch.setProjectionMatrix(spriteProjection);
					spriteBatch.begin();	
					PageCollection tempSet = layers;
					int layerCount = layers.getCount();
					layerMatrix.set(camera.view);
	
					// The shared base translation is only 5% of the offset.
					layerMatrix.translate(offset.x -offset.x*0.95f,
							offset.y -offset.y*0.95f, 0.0f);
					// now, all layers are influenced by this translation.
					spriteBatch.setTransformMatrix(layerMatrix);
					// Layers are drawn from the highest index down, and layer i moves by
					// offset*i/(n-1). With three layers, layer 2 moves 0.85 of the offset, layer 1
					// moves 0.5 and layer 0 stays put. The last layer uses (i+1)/n, which also
					// avoids 0/0 when there is a single layer.
					for (int i = layers.getCount() - 1; i >= 0; i--) {
						layerMatrix.set(camera.view);
	
						if (i == layers.getCount() - 1) {
							layerMatrix.translate(
									offset.x
											* ((i + 1) / (float) layerCount) * 0.85f,
									(offset.y * ((i + 1) / (float) layerCount)) * 0.85f,
									0.0f);
						} else {
							layerMatrix.translate(offset.x * (i / (layerCount - 1.0f)),
									offset.y  * (i / (layerCount - 1.0f)), 0.0f);
						}
						spriteBatch.setTransformMatrix(layerMatrix);
						for (Sprite spriteElement : (List<Sprite>) layers.getPageItems(i)) {
							spriteElement.draw(spriteBatch);
						}
					}
					spriteBatch.end();
				}
			}
		}
	}

	@Override
	public final void pause() {
		Texture.f();
	}

	@Override
	public final void resume() {
		if(debugLogging)
			Gdx.app.log("depthlwp", "Listener Resumed()");			
		
		// Marks that the listener has resumed after creation; setGLContextCreated may set this
		// flag again later.
		justCreated = false;
		Texture.h();

		// reinitialize the zoom
		onZoomChanged();
		
		// With screen-size prefs the textures came straight from files, so the pixmaps are only
		// freed; otherwise the textures are rebuilt from the pixmaps kept by loadTextures, which
		// must then be non-null.
		if(hasScreenSizePrefs)
		{
			if(depthPixmap != null)
			{
				// pixmap no longer needed.
				depthPixmap.dispose();
				depthPixmap = null;
			}
			
			if(backgroundPixmap != null)
			{
				// pixmap no longer needed.
				backgroundPixmap.dispose();
				backgroundPixmap = null;
			}			
		}
		else
		{
			if (backgroundTexture != null) {
				backgroundTexture.dispose();
			}
			backgroundTexture = new Texture(backgroundPixmap);
			if (depthTexture != null) {
				depthTexture.dispose();
			}
				backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (depthPixmap != null) {
				depthTexture = new Texture(depthPixmap);
				depthTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
	}

	 /**
	  * Drops the depth texture when its file no longer exists, so render falls back to the flat
	  * path; depthFile is always assigned before any depth texture is made.
	  */
	 public void setGLContextCreated(boolean createdFine) {
		 if(debugLogging)Gdx.app.log("depthlwp","justcreated? : " + createdFine);
		this.justCreated = createdFine;
		if (depthTexture != null){
			if(!depthFile.exists())
			{
				depthTexture.dispose();
				depthTexture = null;
			}
		}
	}
		
	@Override
	public final void dispose() {
		if(debugLogging)
			Gdx.app.log("depthlwp","app disposed");
		
		// Each GL resource is nulled after disposal, so a second dispose skips it.
		if(backgroundTexture != null)
		{
			backgroundTexture.dispose();
			backgroundTexture=null;
		}
		
		if(depthTexture != null)
		{
			depthTexture.dispose();
			depthTexture=null;
		}

		if(quadMesh != null)
		{
			quadMesh.dispose();
			quadMesh=null;
		}

		if(customMesh != null)
		{
			customMesh.dispose();
			customMesh=null;
		}
		// These two have no null check; they are created in create, which must have run first.
		shaderProgram.dispose();
		spriteBatch.dispose();
		// unregister from the event bus
		if (Gdx.app.getType() == ApplicationType.Android) {
			EventBus.getDefault().unregister(this);
		}
		
		if(backgroundPixmap != null)
		{
			backgroundPixmap.dispose();
			backgroundPixmap = null;
		}
		
		if(depthPixmap != null)
		{
			depthPixmap.dispose();
			depthPixmap = null;
		}
	}

	
	// see if multi layer support is enabled
	public static boolean isMultiLayerSupported()
	{
		// Reports false whatever the useMultiLayer preference says.
		return false;
	}
	
	/**
	 * The first launcher value other than 0, 0.5 or 1 marks the launcher as sending real offsets,
	 * and that mark is never cleared. Before that, launcher values are ignored: 0.5 from the
	 * launcher changes nothing, while 0.25 sets the flag and becomes the target.
	 */
	public final void applyXOffset(float xOffset, boolean isFromLauncher) {
		if (offsetFromLauncher == true || !isFromLauncher || (xOffset == 0.0f || xOffset == 0.5f || xOffset == 1.0f)) {
		} else {
			// here we have a valid offset so we can assume we have a valid launcher
			if(debugLogging)Gdx.app.log("depthlwp3", "got an xoffset of: " + xOffset + " that was from launcher?: " + isFromLauncher);
			offsetFromLauncher = true;
		}

		if (isFromLauncher == false) {
			this.xOffset = xOffset;
		} else if (offsetFromLauncher == true) {
			this.xOffset = xOffset;
		}
		// Applied last, so it overrides every source when panning is off.
		if(usePanning == false)
		{
			this.xOffset=0.5f;
		}
	}

	/**
	 * Eases currentOffset toward xOffset unless a launcher is in use, then maps it onto the camera
	 * x. From current 0.5 toward target 1 with a 16 ms delta: velocity 0.5*0.6*16/100 = 0.048,
	 * giving 0.548.
	 */
	private void updateOffsetTween(float delta, boolean forceJump) {
		if (xOffset != currentOffset || forceJump) {
			if (offsetFromLauncher == false) {

				// Jump to target if near
				if(Math.abs(xOffset - currentOffset) < 0.0001f)
				{
					currentOffset = xOffset;
					if(debugLogging)Gdx.app.log("camera x pos:", "target met, current is now: " + currentOffset);
				}
				// ease towards the target offset
				offsetVelocity = (xOffset - currentOffset);
				offsetVelocity *= offsetSmoothing;

				// smooth out very uneven update periods
				if (delta > 100) {
					delta = 100;
				}

				offsetVelocity *= (float) (delta / frameTimeScale);

				// An out-of-range target is logged, and the camera is not moved on that call.
				if (xOffset < 0.0f || xOffset > 1.0f) {
					Gdx.app.log("Offset out of bounds: ", "" + xOffset);
					return;
				}
				currentOffset = (currentOffset + (offsetVelocity));
				// Snaps to the target once it is within 0.0001, so the easing ends instead of
				// creeping toward it forever.
				if(Math.abs(xOffset - currentOffset) < 0.0001f)
				{
					currentOffset = xOffset;
					if(debugLogging)Gdx.app.log("camera x pos:", "target met, current is now: " + currentOffset);
				}
			} else {
				// just jump to the target received from the launcher
				currentOffset = xOffset;
			}			

				// Maps 0..1 onto -range/2..+range/2, so an offset of 0.5 centres the camera at x =
				// 0.
				if (useScreenSize == false) {
					camera.position.x = (currentOffset * cameraTravel
							- cameraTravel / 2.0f);
				} else {
					camera.position.x = (currentOffset * cameraDifference
							- cameraDifference / 2.0f);
				}
				// The visible area depends on the camera x, so it has to be rebuilt after every
				// pan.
				updateCorners();
		}
	}

	public final void setRotation(float gYaw, float gPitch) {
		if (gyroscopeInput != null) {
			if(debugLogging && recentering)Gdx.app
					.log("depthlwp",
							"OGLsetRotation. Tweening?: "
									+ recentering + " " + gyroscopeInput.getX()
									+ "hash: " + hashCode());
			// Sensor input is ignored while a smooth recentre tween is running, so it does not
			// fight the tween.
			if (recentering == false) {
				// map the values according to the screen rotation
				if (screenRotation == ROTATION_0) {
					gyroscopeInput.setY(gYaw);
					gyroscopeInput.setX(gPitch);
				} else {
					switch (screenRotation) {
					case 0:
						gyroscopeInput.setY(gYaw);
						gyroscopeInput.setX(gPitch);
						break;
					// At 90 degrees the axes swap and the pitch is negated; at 180 both axes are
					// negated.
					case 1:
						gyroscopeInput.setY(-1.0f*gPitch);
						gyroscopeInput.setX(gYaw);
						break;
					case 2:
						gyroscopeInput.setY(-1.0f*gYaw);
						gyroscopeInput.setX(-1.0f*gPitch);
						break;
					case 3:
						gyroscopeInput.setY(gPitch);
						gyroscopeInput.setX(-1.0f*gYaw);
						break;
					}
				}
			}
		}
	}

	public final void setGravity(float[] gGravity) {
		// Copies the first three components, so the array must hold at least three.
		orientationBuffer[2] = gGravity[2];
		orientationBuffer[1] = gGravity[1];
		orientationBuffer[0] = gGravity[0];
	}

	public final void setScreenRotation(int rotation) {

		this.screenRotation = rotation;
		switch (screenRotation) {
		case 0:
			rotationScale = 1.0f;
			break;
		case 1:
			rotationScale = 1.5f;
			break;
		case 2:
			rotationScale = 1.0f;
			break;
		case 3:
			rotationScale = 1.5f;
			break;
		default:
			rotationScale = 1.0f;
			break;
		}
	}

	public final int getScreenRotation() {
		return screenRotation;
	}

	/**
	 * Loads the background and optional depth textures, choosing the files from preferences, the
	 * image directory and the bundled stock images. It does nothing when a background texture
	 * already exists and no reload or screen-size reload applies.
	 */
	final void loadTextures() {

		// Load background.
		final int maxRetry = 30;
		int tryCount = 0;
		boolean timedOut = false;
		// On a reload request every texture and pixmap is freed before a garbage collection is
		// requested, so that old and new images are not held in memory together.
		if (textureReloadRequested) {
			if (backgroundTexture != null) {
				backgroundTexture.dispose();
				backgroundTexture = null;
			}
			textureReloadRequested = false;

			if (depthTexture != null) {
				depthTexture.dispose();
				depthTexture = null;
			}

			if (depthPixmap != null) {
				depthPixmap.dispose();
				depthPixmap = null;
			}

			if (backgroundPixmap != null) {
				backgroundPixmap.dispose();
				backgroundPixmap = null;
			}
			System.gc();
		} else {
			if(debugLogging) Gdx.app.log("depthlwp", "NOT RELOADING TEXTURES");
		}
			Preferences prefs = Gdx.app
					.getPreferences("evderix.depthimagelwp_preferences");
			int offsetY = prefs.getInteger("portraitHeight", -1);
			int offsetX = prefs.getInteger("portraitWidth", -1);
			if (offsetY != -1 && offsetX != -1) {				
				hasScreenSizePrefs = true;
			} else {
				if(debugLogging) Gdx.app.log("depthlwp", "unknown screen size");
				hasScreenSizePrefs = false;
			}

			// With screen-size prefs, the existing textures are dropped so they reload from files
			// below; without them, an existing background keeps the loading block from running.
			if (hasScreenSizePrefs) {

				if (backgroundTexture != null) {
					backgroundTexture.dispose();
					backgroundTexture = null;
					if (backgroundPixmap != null) {
						backgroundPixmap.dispose();
						backgroundPixmap = null;
					}
				}
			}

			if (hasScreenSizePrefs) {
				if (depthTexture != null) {
					depthTexture.dispose();
					depthTexture = null;
					if (depthPixmap!= null) {
							depthPixmap.dispose();
							depthPixmap = null;
					}
				}
			}
		
			String defaultImage = "defaultBackgroundImage" + imageIndex + ".jpg";
			String defaultHeight = "defaultBackgroundDepth" + imageIndex + ".jpg";
			// Images 4 and 5 use the depth map of image 1.
			if (imageIndex == 4 || imageIndex == 5) {
				defaultHeight = "defaultBackgroundDepth1.jpg";
			}
		
			if (backgroundTexture == null) {
				
				if(debugLogging)
					Gdx.app.log("depthlwp", "about to check for external storage");
				// wait for external storage, at most maxRetry seconds
				while (!Gdx.files.isExternalStorageAvailable() && timedOut == false) {
					try {
						Gdx.app.log("depthlwp", "sleeping 1000");
						Thread.sleep(1000L);
						tryCount++;
						if (tryCount >= maxRetry) {
							Gdx.app.log("depthlwp", "max count reached");
							timedOut = true;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// The temp images are used only for a custom single-layer image; otherwise the
				// indexed default files in imageDirectory are used.
				if (useDefaultImage==false && useMultiLayer  == false) {
					backgroundFile = Gdx.files.absolute(imageDirectory+
							"/tempBackground.png");
					depthFile = Gdx.files.absolute(imageDirectory+
							"/tempBackgroundHeight.png");				
					if(debugLogging)
						Gdx.app.log("depthlwp", "Loaded external custom image");					
				} else {
					backgroundFile = Gdx.files.absolute(imageDirectory+
							"/" + defaultImage);
					depthFile = Gdx.files.absolute(imageDirectory+
							"/" + defaultHeight);
					if(debugLogging)
						Gdx.app.log("depthlwp", "Loaded external default image" + defaultImage);
				}
				
				// Falls back to the first bundled stock image and its depth map when the chosen
				// background file is missing.
				if (backgroundFile == null || backgroundFile.exists() == false) {				
					backgroundFile = Gdx.files.internal("data/stockimages/defaultBackgroundImage1.jpg");
					depthFile = Gdx.files
							.internal("data/stockimages/defaultBackgroundDepth1.jpg");
					if(debugLogging)
						Gdx.app.log("depthlwp", "Loaded internal default image1. i.e. not default selected image");
				}
				
				if(backgroundFile == null)
				{
					if(debugLogging)
						Gdx.app.log("depthlwp", "unable to access SD card");
					return;
				}
				// Desktop always loads the fixed textures in data/textures instead.
				if (Gdx.app.getType() ==  ApplicationType.Desktop)
				{
					backgroundFile = Gdx.files.internal("data/defaultBackground1.jpg");
					backgroundFile = Gdx.files.internal("data/textures/tempBackground.jpg");
					depthFile = Gdx.files.internal("data/textures/tempBackground-height.jpg");
				}
				
				
			
				try {
					if(hasScreenSizePrefs)
					{
						backgroundTexture = new Texture(backgroundFile);
						if(backgroundPixmap != null)
						{
							backgroundPixmap.dispose();
							backgroundPixmap = null;
						}
					}
					else
					{
					backgroundPixmap = new Pixmap(backgroundFile);
					if(debugLogging)
						Gdx.app.log("depthlwp", "pixmap allocation for bgImage" + backgroundPixmap.hashCode());
					backgroundPixmap = scalePixmap(backgroundPixmap);
					backgroundTexture = new Texture(backgroundPixmap);
					}
					backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

				// A depth map is optional; without one, any earlier depth texture is freed and
				// render takes the flat path.
				if (depthFile != null && depthFile.exists()) {
					
					if(hasScreenSizePrefs)
					{
						depthTexture = new Texture(depthFile);
						if(depthPixmap != null)
						{
							depthPixmap.dispose();
							depthPixmap = null;
						}
					}
					else
					{
					depthPixmap = new Pixmap(depthFile);
					if(debugLogging) Gdx.app.log("depthlwp" , "pixmap allocation for bgImageheight" + depthPixmap.hashCode());
					depthPixmap = scalePixmap(depthPixmap);
					depthTexture = new Texture(depthPixmap);
					}
					if(debugLogging)
						Gdx.app.log("depthlwp", "loading depth map texture");
					
					depthTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				} else {
					if(debugLogging)
						Gdx.app.log("depthlwp","cannot find depth image on external storage");
					
					if(depthTexture != null)
					{
						depthTexture.dispose();
						depthTexture=null;
					}
				}
				} catch (Exception e)
				{
					if (backgroundTexture != null) {
						backgroundTexture.dispose();
					}
					backgroundFile = Gdx.files.internal("data/stockimages/defaultBackgroundImage1.jpg");
					depthFile = Gdx.files
							.internal("data/stockimages/defaultBackgroundDepth1.jpg");
					if(hasScreenSizePrefs)
					{
						backgroundTexture = new Texture(backgroundFile);
						if(backgroundPixmap != null)
						{
							backgroundPixmap.dispose();
							backgroundPixmap = null;
						}
					}
					else
					{
					backgroundPixmap = new Pixmap(backgroundFile);
					backgroundPixmap = scalePixmap(backgroundPixmap);
					backgroundTexture = new Texture(backgroundPixmap);
					}
					backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					
					Gdx.app.log("depthlwp", "Image is unsupported format");
					e.printStackTrace();
				}
				if (debugLogging) Gdx.app.log("depthlwp", "texmap1loaded");					
		}

			if(debugLogging)Gdx.app.log("depthlwp","texture loaded fully");		
	}



	/**
	 * Draws the source into a new portrait pixmap with the screen's size and
	 * disposes the source.
	 * 
	 * @param src
	 *            the image
	 * @return the scaled image
	 */
	private static Pixmap scalePixmap(Pixmap src) {
		// Sorts the screen sides so that dest is always portrait, whatever the current
		// orientation.
		int largerSide = Gdx.graphics.getWidth();
		int realScreenHeight = Gdx.graphics.getHeight();
		int lesserSide;
		if (largerSide > realScreenHeight) {
			lesserSide = realScreenHeight;
		} else {
			lesserSide = largerSide;
			largerSide = realScreenHeight;
		}
		float screenAspectRatio = (float) lesserSide / largerSide; //< 1.0 always

		// The start point comes from the source height times the aspect ratio, capped at the
		// source width. A 1000x2000 source with a 0.5625 ratio gives 1125, capped to 1000, with
		// beginY = 1000/0.5625 = 1777.
		int beginX = (int) (src.getHeight() * screenAspectRatio);
		int beginY = src.getHeight();
		if (beginY > src.getHeight()) {
			beginY = src.getHeight();
		}
		if (beginX > src.getWidth()) {
			beginX = src.getWidth();
			beginY = (int) (beginX * (1.0f / screenAspectRatio));
		}
		Pixmap dest = new Pixmap(lesserSide, largerSide, src.getFormat());
		// The filter is a static Pixmap setting, so it also applies to later drawPixmap calls
		// elsewhere.
		Pixmap.setFilter(Pixmap.Filter.BiLinear);
		dest.drawPixmap(src, beginX, beginY, lesserSide, largerSide);
		
		// The source is disposed here, so callers replace their reference with the returned
		// pixmap.
		src.dispose();	
		return dest;
	}

	/**
	 * the quad we'll use to display the background
	 */
	private void initMeshes() {
		// Disposes any previous quad so that re-running this does not leak the GL buffers.
		if (quadMesh != null) {
			quadMesh.dispose();
			quadMesh = null;
		}
		// Each vertex has five floats (x, y, z, u, v), and six indices form two triangles.
		quadMesh = new Mesh(true, 4, 6, new VertexAttribute[] {
				new VertexAttribute(0, 3, "a_position"), new VertexAttribute(3, 2, "a_texCoord0")
		});
		// The v coordinate is 1 at the bottom edge and 0 at the top.
		quadMesh.setVertices(new float[] { -512, -512, 0, 0, 1, 
				512, -512, 0, 1, 1,
				512, 512, 0, 1, 0,
				-512, 512, 0, 0, 0
		});
		quadMesh.setIndices(new short[] { 0,1,2,2,3,0 });

		// Textures must load before the camera is sized from the background's dimensions below.
		loadTextures();

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		int height = backgroundTexture.getHeight();
		int width = backgroundTexture.getWidth();
		float ratio = (float)width / (float) height;

		// A provisional camera; resize replaces it with one sized from the texture and screen.
		cameraWidth = ratio * screenWidth *1.0f;
		cameraHeight = 1024.0f;



		camera = new OrthographicCamera(cameraWidth, cameraHeight);
		if (debugLogging) Gdx.app.log("cameraInit", "set camera to width: " + ratio * 1024.0f * 1.0f + "height: " + 1024.0f);

		viewport = new Rectangle(0, 0, screenWidth, screenHeight);

		camera.position.set(cameraWidth / 2f, cameraHeight / 2f, 0f);
		
		quadMesh.setVertices(new float[] { -512, -512, 0, 0, 1, 
				512, -512, 0, 1, 1,
				512, 512, 0, 1, 0,
				-512, 512, 0, 0, 0
		});
		
		
		// Fills the corner slots that updateCorners dereferences.
		int length = corners.length;
		for (int i = 0; i < length; i++) {
			corners[i] = new Vector3(0f, 0f, 0f);
		}

		visibleArea = new Rectangle();
	}

	public final void setImageDirectory(File dir) {
		imageDirectory= dir;
	}

	public final void resetGyroscope() {
		if (gyroscopeInput != null) {
			gyroscopeInput.reset();
		}
	}

	public final void recentre() {
		if(gyroscopeInput == null)
			return ;
		// NONE only clears the flag, SNAP zeroes the tilt at once, and any other value starts a
		// smooth tween.
		if(recentreOption == RECENTRE_NONE)
		{
			if(debugLogging)
				Gdx.app.log("depthlwp", "don't recentre");			
			recentering=false;		
		}
		else if(recentreOption ==RECENTRE_SNAP)
		{
			if(debugLogging)
				Gdx.app.log("depthlwp", "snap recentre");
			gyroscopeInput.reset();
			recentering=false;					
		}
		else
		{
			if(debugLogging)
				Gdx.app.log("depthlwp", "smooth recentre");			
			if (recentering == false) {
	
				recentering = true;
				// The duration is the tilt magnitude over tweenScale; a tilt of (3,4) gives 5/620,
				// about 0.008 s.
				Vector2 vec = new Vector2(Math.abs(gyroscopeInput.getY()), Math.abs(gyroscopeInput.getX()));
				float elapsedSeconds = Math.abs(vec.len())
						/ tweenScale;
	
				if(debugLogging)
					Gdx.app.log("rendertween", "starting tween from :"
							+ gyroscopeInput.getY() + " " + gyroscopeInput.getX() + " time: " + elapsedSeconds);			
				// Tweens gyroscopeInput to (0,0) with quadratic ease-out through the registered
				// accessor, using tween type 3; onEvent clears recentering on completion.
				Tween
						.to(gyroscopeInput, 3,
								elapsedSeconds)
						.target(0, 0).ease(Quad.OUT)
						.setCallback(this)
						.start(tweenManager);
	
			}
		}
	}

	public final void loadPreferences() {
		Preferences prefs = Gdx.app
				.getPreferences("evderix.depthimagelwp_preferences");
		sensitivity = ((float) prefs.getInteger("sensitivity", 100) / 100.0f);
		// Several options are stored as strings and parsed with Integer.valueOf, which throws
		// NumberFormatException on text that is not a number.
		movementStyle = Integer.valueOf(prefs.getString("movementStyle", "2"));
		zoom = (1.0f - (prefs.getFloat("camerazoom", 14.0f) / 100.0f));
		if(debugLogging)Gdx.app.log("depthlwp", "new zoom: " + zoom);
		movementFactor = (prefs.getFloat("movementfactor", 280.0f)/1000.0f);
		invertDirection = prefs.getBoolean("invertDirection", false);
		// The stored value is offset by 500 and divided by 1000, so the default 620 gives 1.12 and
		// the default roll of 500 gives 1.0.
		pitchFactor = ((prefs.getFloat("pitchfactor", 620.0f)+500.0f) / 1000.0f);
		rollFactor = ((prefs.getFloat("rollfactor", 500.0f)+500.0f)/1000.0f);
		movementPeriod = 1.5f;
		float autoMovementSpeed = (float)prefs.getInteger("autoMovementSpeed", 100);
		// An autoMovementSpeed of 50 gives 1.5/0.5 = 3 s per circle.
		movementPeriod = (movementPeriod / (0.01f*autoMovementSpeed));
		lockX = prefs.getBoolean("lockX", false);
		lockY = prefs.getBoolean("lockY", false);
		useDefaultImage = prefs.getBoolean("defaultimage", true);
		if(debugLogging)Gdx.app.log("depthlwp", "useDefaultImage? " + useDefaultImage);
		
		String defaultImageIndex = prefs.getString("defaultimageindex", "1");
		useMultiLayer = prefs.getBoolean("useMultiLayer", false);
		// Multi-layer mode takes its index from multilayerindex (default 20) instead of
		// defaultimageindex.
		imageIndex = Integer.valueOf(useMultiLayer ? prefs.getString("multilayerindex", "20") : defaultImageIndex);	
		
		usePanning = prefs.getBoolean("usepanning", true);
		recentreOption = Integer.valueOf(prefs.getString("recentreOption", "0"));

					
		showParticles = prefs.getBoolean("showparticles", false);
	}

	public final void onZoomChanged() {
		if(debugLogging)Gdx.app.log("depthlwp", "reinit camerzoon at: " + zoom);			
		// Applies the stored zoom to the camera, then refreshes the visible area that depends on
		// it.
		if (camera != null) {
			((OrthographicCamera) camera).zoom = zoom;
		}

		updateCorners();
	}

	private void updateCorners() {
		if (camera != null) {
			// Corner 3 is bottom-left and corner 1 is top-right, shifted by the camera x; the
			// vertical span is centred on y = 0. A 720x1024 viewport at zoom 0.86 and x = 0 gives
			// corner 3 at (-309.6, -440.3), a width of 619.2 and a height of 880.6.
			corners[3].set(-1.0f * (camera.viewportWidth / 2.0f) * zoom + camera.position.x, -1.0f
					* (camera.viewportHeight / 2.0f) * zoom, 0f);
			corners[1].set(camera.viewportWidth / 2.0f * zoom + camera.position.x, camera.viewportHeight
					/ 2.0f * zoom, 0f);

			// Corner 0 is top-left and corner 2 is bottom-right, built from the other two.
			corners[0].set(corners[3].x, corners[1].y, 0f);
			corners[2].set(corners[1].x, corners[3].y, 0f);

			if(debugLogging)
				for (int i = 0; i < 4; i++) {
					Gdx.app.log("depthlwp", "corners: " + corners[i].x + ","
							+ corners[i].y);
				}

			cornerWidth = corners[0].dst(corners[1]);
			cornerHeight = corners[2].dst(corners[1]);

			visibleArea.set(corners[3].x, corners[3].y, cornerWidth,
					cornerHeight);
			if(debugLogging)Gdx.app.log("depthlwp", "rectangle: " + corners[3].x + ","
					+ corners[3].y + " width: " + cornerWidth
					+ " height: " + cornerHeight);		
		}
	}

	public final void requestTextureReload() {

		// resize reads this flag and reloads the textures on its next call.
		textureReloadRequested = true;
	}

	
	public final void markRedrawNeeded() {
		renderEnabled=true;
	}

	@Override
	public final void onEvent(int iEventType, BaseTween<?> source) {
		if (iEventType == TweenCallback.COMPLETE) {
			if(debugLogging)Gdx.app.log("depthlwp", "finished Zeroing, callback hit "
					+ hashCode());
			// Ends the smooth recentre, so setRotation accepts sensor input again.
			recentering = false;
		}
	}

	public final void setSourceTag(String sourceSubstring) {
		sourceTag = sourceSubstring;
	}
	
	@Override
	public final void previewStateChange(boolean preview) {
		previewMode = preview;
	}

	@Override
	public final void offsetChange(float amt)
	{
		// Launcher scroll offsets enter as launcher-sourced, so applyXOffset's launcher detection
		// applies to them.
		applyXOffset(amt, true);
	}

	public final boolean hasBackgroundDepth() {
		// render and setGLContextCreated use this to choose between the depth path and the flat
		// path.
		return depthTexture != null;
	}
	
	/**
	 * EventBus dispatches on the parameter type; the flag set here is read by the next resize or
	 * loadTextures call.
	 */
	public void onEvent(RefreshEvent event) {
		textureReloadRequested = true;
	   new Thread(new PostRunnable(this)).start();		
		Gdx.app.log("depthlwp", "even bus receivedin: " + this.hashCode());
	}
}
