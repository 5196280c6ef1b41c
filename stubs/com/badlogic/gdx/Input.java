// Stand-in for libGDX's input (stubs/): holds the input processor that touches go to. A phone
// has no keyboard, so no key is ever pressed.
package com.badlogic.gdx;

public class Input {
	public static final class Keys {
		public static final int UP = 19;
		public static final int DOWN = 20;
		public static final int LEFT = 21;
		public static final int RIGHT = 22;
		public static final int A = 29;
		public static final int D = 32;
		public static final int S = 47;
		public static final int W = 51;
	}

	private InputProcessor processor;

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}

	public boolean isKeyPressed(int key) {
		return false;
	}
}
