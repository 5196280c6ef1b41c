/*
 * A sensor test screen that combines accelerometer, magnetometer and gyroscope input.
 * Accelerometer and magnetometer samples give orientationAngles through getRotationMatrix and
 * getOrientation. Once those angles exist, the first gyroscope sample seeds rotationMatrix from
 * them. Every later gyroscope sample is integrated over its time step into a delta rotation that
 * is multiplied into rotationMatrix. A Timer drives periodic refreshes, and updateOrientationText
 * shows orientationAngles in degrees when the first radio option is selected. Sensors are
 * unregistered in onPause and onStop and re-registered in onResume.
 */
package evderix.depthimagelwp;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;

public class SensorFusionActivity extends Activity implements SensorEventListener, RadioGroup.OnCheckedChangeListener {
	                    	   	
	private SensorManager sensorManager = null;
	
	private RadioGroup radioGroup;
	private TextView azimuthText;
	private TextView pitchText;
	private TextView rollText;
	
	private float[] gyroscopeValues = new float[3];
    /**
     * A row-major 3x3 matrix that starts as the identity and accumulates the seeded orientation
     * and every gyroscope delta.
     */
    private float[] rotationMatrix = new float[9];
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private float[] orientationAngles = new float[3];
    /**
     * Gates gyroscope handling until the accelerometer and magnetometer have produced at least one
     * orientation.
     */
    private boolean orientationKnown = false;
    public Handler handler;
    /**
     * A value of 0 means no earlier gyroscope sample has been accepted, so no time step exists
     * yet.
     */
    private long lastTimestamp;
    /**
     * True until the first accepted gyroscope sample copies the accelerometer/compass orientation
     * into rotationMatrix.
     */
    private boolean firstFrame = true;
    private int selectedMode;
    private Timer timer = new Timer();
    /**
     * The "#.##" pattern is changed in onCreate to exactly three fraction digits with half-up
     * rounding, so 12.3456 formats as "12.346" and 5 as "5.000".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    Runnable updateRunnable = new ActivityRunnable(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensormain);
		
		// The matrix is reset to the identity so that the first-frame multiplication leaves
		// exactly the seeded rotation.
		rotationMatrix[0] = 1f;
    	rotationMatrix[1] = 0f;
    	rotationMatrix[2] = 0f;
    	rotationMatrix[3] = 0f;
    	rotationMatrix[4] = 1f;
    	rotationMatrix[5] = 0f;
    	rotationMatrix[6] = 0f;
    	rotationMatrix[7] = 0f;
    	rotationMatrix[8] = 1f;
		
    	sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	
    	registerSensors();
    	// The first refresh runs after 1000 ms and then every 30 ms. handler is assigned just
    	// after scheduling, within that first delay.
    	timer.scheduleAtFixedRate(new RefreshTimerTask(this), 1000, 30);
		
		handler = new Handler();
		selectedMode = 0;
		
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat.setMaximumFractionDigits(3);
		decimalFormat.setMinimumFractionDigits(3);
		
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
		
		azimuthText = (TextView)findViewById(R.id.textView4);
		pitchText = (TextView)findViewById(R.id.textView5);
		rollText = (TextView)findViewById(R.id.textView6);
		
		radioGroup.setOnCheckedChangeListener(this);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Sensors are unregistered both here and in onPause. onResume registers them again when
		// the activity returns.
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled only on destroy, so refreshes keep running while the activity is
		// paused or stopped.
		timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	    sensorManager.unregisterListener(this);
	}
		
	@Override
	public void onResume() {
		super.onResume();
		registerSensors();
	}
	
		
	private void registerSensors() {
		// A rate of 0 is SENSOR_DELAY_FASTEST, so samples arrive as quickly as each sensor
		// delivers them.
		sensorManager.registerListener(
				this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				0);
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				0);
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				0);
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Scratch output for getRotationMatrix. Only the orientation derived from it is kept.
	 */
	private float[] unusedMatrix = new float[9];

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
			// getRotationMatrix returns false when it cannot solve from the two vectors, and
			// orientationAngles and orientationKnown are then left as they were.
			if(SensorManager.getRotationMatrix(unusedMatrix, null, accelerometerValues, magneticValues)) {
				SensorManager.getOrientation(unusedMatrix, orientationAngles);
				orientationKnown = true;
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, magneticValues, 0, 3);
			break;
		case Sensor.TYPE_GYROSCOPE:
			// Gyroscope samples are dropped entirely before the first orientation exists, and
			// lastTimestamp is not touched, so integration starts from the first accepted sample.
			if(!orientationKnown) return;
			if(firstFrame) {
				//apply the accelerometer/compass orientation as the initial rotation
	    		float roll = orientationAngles[2];
	    		float pitch = orientationAngles[1];
	    		float yaw = orientationAngles[0];
	    		
		    	float sinr = (float)Math.sin(roll);
		        float cosr = (float)Math.cos(roll);
		        float sinp = (float)Math.sin(pitch);
		        float cosp = (float)Math.cos(pitch);
		        float siny = (float)Math.sin(yaw);
		        float cosy = (float)Math.cos(yaw);
		        
		        
		        float[] qxMat = new float[9];
		        float[] qyMat = new float[9];
		        float[] qzMat = new float[9];
		        
		        //rotation about the X axis by pitch
		        qyMat[0] = 1f;
		        qyMat[1] = 0f;
		        qyMat[2] = 0f;
		        qyMat[3] = 0f;
		        qyMat[4] = cosp;
		        qyMat[5] = sinp;
		        qyMat[6] = 0f;
		        qyMat[7] = -sinp;
		        qyMat[8] = cosp;
		        
		        //rotation about the Y axis by roll
		        qxMat[0] = cosr;
		        qxMat[1] = 0f;
		        qxMat[2] = sinr;
		        qxMat[3] = 0f;
		        qxMat[4] = 1f;
		        qxMat[5] = 0f;
		        qxMat[6] = -sinr;
		        qxMat[7] = 0f;
		        qxMat[8] = cosr;
		        
		        //rotation about the Z axis by azimuth
		        qzMat[0] = cosy;
		        qzMat[1] = siny;
		        qzMat[2] = 0f;
		        qzMat[3] = -siny;
		        qzMat[4] = cosy;
		        qzMat[5] = 0f;
		        qzMat[6] = 0f;
		        qzMat[7] = 0f;
		        qzMat[8] = 1f;
		        
		        // Builds Rz(azimuth)·Rx(pitch)·Ry(roll). The qx and qy names are swapped relative
		        // to their axes, as the comments above each block show.
		        float[] matB = multiplyMatrices(qyMat, qxMat);
		        float[] targetRot = multiplyMatrices(qzMat, matB);
		        
	    		float[] newOrientation = new float[3];
	    		SensorManager.getOrientation(targetRot, newOrientation);
		        
		        // rotationMatrix is still the identity on the first frame, so this product equals
		        // targetRot.
		        rotationMatrix = multiplyMatrices(rotationMatrix, targetRot);
				
				firstFrame = false;
			}
			
			// The quaternion stays all zero when there is no earlier timestamp.
			// getRotationMatrixFromVector then yields the identity, so the first accepted sample
			// leaves rotationMatrix unchanged.
			float[] deltaVector = new float[4];
			if(lastTimestamp != 0) {
				//calculate current values
				
				final float dT = (event.timestamp - lastTimestamp) * 0.000000001f;//convert ns to s
		    	System.arraycopy(event.values, 0, gyroscopeValues, 0, 3);
	    		
		    	float x = gyroscopeValues[0];
		    	float y = gyroscopeValues[1];
		    	float z = gyroscopeValues[2];
				
	            // Calculate the angular speed of the sample
	            float omegaMagnitude = (float)Math.sqrt(x * x + y * y + z * z);
	    
	            // Normalize the rotation vector if it's big enough to get the axis,
	            // otherwise use a zero axis
	            if (omegaMagnitude > 0.000000001f) {
	                x /= omegaMagnitude;
	                y /= omegaMagnitude;
	                z /= omegaMagnitude;
	            } else {
	                x = 0f;
	                y = 0f;
	                z = 0f;
	            }
	    
	            // Integrate around this axis with the angular speed by the timestep
	            // in order to get a delta rotation from this sample over the timestep
	            // We will convert this axis-angle representation of the delta rotation
	            // into a quaternion before turning it into the rotation matrix.
	            float thetaOverTwo = omegaMagnitude * dT / 2.0f;
	            float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
	            float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);
	            // The vector is laid out as x, y, z, w, with the scalar at index 3 where
	            // getRotationMatrixFromVector reads it from a four-element vector.
	            deltaVector[0] = sinThetaOverTwo * x;
	            deltaVector[1] = sinThetaOverTwo * y;
	            deltaVector[2] = sinThetaOverTwo * z;
	            deltaVector[3] = cosThetaOverTwo;
			}
			lastTimestamp = event.timestamp;
			float[] deltaRotationMatrix = new float[9];
			SensorManager.getRotationMatrixFromVector(deltaRotationMatrix, deltaVector);
			// Multiplying on the right applies each delta in the device's current frame.
			rotationMatrix = multiplyMatrices(rotationMatrix, deltaRotationMatrix);
	    	break;
		}
	}
	
	/**
	 * Multiplies two row-major 3x3 matrices
	 */
	private static float[] multiplyMatrices(float[] mat1, float[] mat2) {
		// Computes mat1·mat2 for 9-element row-major arrays and returns a new array each call, so
		// neither input is changed.
		return new float[] {
				mat1[0] * mat2[0] + mat1[1] * mat2[3] + mat1[2] * mat2[6],
				mat1[0] * mat2[1] + mat1[1] * mat2[4] + mat1[2] * mat2[7],
				mat1[0] * mat2[2] + mat1[1] * mat2[5] + mat1[2] * mat2[8],
        
				mat1[3] * mat2[0] + mat1[4] * mat2[3] + mat1[5] * mat2[6],
				mat1[3] * mat2[1] + mat1[4] * mat2[4] + mat1[5] * mat2[7],
				mat1[3] * mat2[2] + mat1[4] * mat2[5] + mat1[5] * mat2[8],

				mat1[6] * mat2[0] + mat1[7] * mat2[3] + mat1[8] * mat2[6],
				mat1[6] * mat2[1] + mat1[7] * mat2[4] + mat1[8] * mat2[7],
				mat1[6] * mat2[2] + mat1[7] * mat2[5] + mat1[8] * mat2[8],
		};
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown IDs leave selectedMode unchanged.
		switch(checkedId) {
		case R.id.radio0:
			selectedMode = 0;
			break;
		case R.id.radio1:
			selectedMode = 1;
			break;
		case R.id.radio2:
			selectedMode = 2;
			break;
		}
	}

    /**
     * Converts orientationAngles from radians to degrees, for example 1.5708 rad becomes
     * "90.000°". Only mode 0 writes text; in other modes the labels keep their last values. It
     * updates TextViews, so callers must run it on the main thread.
     */
    public final void updateOrientationText() {
		switch(selectedMode) {
		case 0:
			azimuthText.setText(new StringBuilder(String.valueOf(decimalFormat.format(orientationAngles[0] * 180f / Math.PI))).append('°').toString());
			pitchText.setText(new StringBuilder(String.valueOf(decimalFormat.format(orientationAngles[1] * 180f / Math.PI))).append('°').toString());
			rollText.setText(new StringBuilder(String.valueOf(decimalFormat.format(orientationAngles[2] * 180f / Math.PI))).append('°').toString());
			break;
		}
	}
    
}
