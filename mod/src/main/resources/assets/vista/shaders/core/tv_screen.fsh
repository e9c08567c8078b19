#version 150

uniform sampler2D Sampler0;
uniform float GameTime;
uniform vec2 PixelEffectRes;
uniform float SwitchAnim;
uniform float StaticAnim;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    // Each of PixelEffectRes's cells across the picture shows the picture at its centre.
    vec2 cell = floor(texCoord0 * PixelEffectRes);
    vec4 color = texture(Sampler0, (cell + 0.5) / PixelEffectRes) * vertexColor;
    // Static: noise per cell, new each game tick (GameTime is the day's fraction).
    float noise = fract(sin(dot(cell + floor(GameTime * 24000.0), vec2(12.9898, 78.233))) * 43758.5453);
    color.rgb = mix(color.rgb, vec3(noise), StaticAnim);
    // Switching: 0 is off (black), 1 fully on.
    fragColor = vec4(color.rgb * SwitchAnim, color.a);
}
