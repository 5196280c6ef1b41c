#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform sampler2D u_texture_displacement;
uniform vec2 u_offset;
uniform float u_scale;
varying vec2 v_texCoord;

// Near parts of the depth map (white) move with the offset, far parts (black) against it.
void main() {
    float depth = texture2D(u_texture_displacement, v_texCoord).r - 0.5;
    vec2 shifted = v_texCoord + u_offset * 0.01 * depth * (1.0 + u_scale);
    gl_FragColor = texture2D(u_texture, shifted);
}
