#version 150

// The picture, the shadow map atlas (depth and colour as each lens sees them), the scene before any projection,
// and the main depth.
uniform sampler2D Sampler0;
uniform sampler2D ShadowDepthSampler;
uniform sampler2D ShadowAlbedoSampler;
uniform sampler2D SceneColorSampler;
uniform sampler2D SceneDepthSampler;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec2 ScreenSize;
uniform vec3 CameraToProjectorLens;
uniform mat4 CameraRelativeToLensClip;
uniform vec2 LensTanHalfFov;
uniform float LensNear;
uniform float LensFar;
uniform float LensFocus;
uniform int ShadowTile;
uniform float Intensity;
uniform float BeamStrength;
uniform vec2 PictureScale;

in vec3 position;

out vec4 fragColor;

// The shadow map is an 8x8 atlas of tiles.
const int SHADOW_GRID = 8;
// The lens's width, in blocks.
const float LENS_SIZE = 0.1875;
// How much nearer the lens something must be than the surface to hide it.
const float SHADOW_BIAS = 0.05;

// The distance along the lens's axis of a depth seen through the lens.
float lensDistance(float depth) {
    float z = depth * 2.0 - 1.0;
    return 2.0 * LensNear * LensFar / (LensFar + LensNear - z * (LensFar - LensNear));
}

bool inside(vec3 v) {
    return all(greaterThanEqual(v, vec3(0.0))) && all(lessThanEqual(v, vec3(1.0)));
}

void main() {
    ivec2 pixel = ivec2(gl_FragCoord.xy);
    vec3 scene = texelFetch(SceneColorSampler, pixel, 0).rgb;

    // The surface behind this fragment, camera-relative.
    vec4 ndc = vec4(gl_FragCoord.xy / ScreenSize, texelFetch(SceneDepthSampler, pixel, 0).r, 1.0) * 2.0 - 1.0;
    vec4 view = inverse(ProjMat) * ndc;
    vec3 surface = (inverse(ModelViewMat) * vec4(view.xyz / view.w, 1.0)).xyz;

    // The same surface seen through the lens; textures start at their top row.
    vec4 clip = CameraRelativeToLensClip * vec4(surface, 1.0);
    vec3 lens = clip.xyz / clip.w * 0.5 + 0.5;
    vec2 uv = (vec2(lens.x, 1.0 - lens.y) - 0.5) / PictureScale + 0.5;

    vec3 light = vec3(0.0);
    if (clip.w > 0.0 && inside(lens) && inside(vec3(uv, 0.0))) {
        vec2 tile = (vec2(ShadowTile % SHADOW_GRID, ShadowTile / SHADOW_GRID) + lens.xy) / float(SHADOW_GRID);
        // Lit only where the lens sees this surface and nothing in front of it.
        if (lensDistance(texture(ShadowDepthSampler, tile).r) + SHADOW_BIAS >= lensDistance(lens.z)) {
            // Out of focus, the picture blurs by the lens's circle of confusion, in the picture's pixels.
            float distance = length(surface - CameraToProjectorLens);
            vec2 blur = LENS_SIZE * abs(distance - LensFocus) / LensFocus / (2.0 * distance * LensTanHalfFov);
            float bias = log2(1.0 + max(blur.x, blur.y) * float(textureSize(Sampler0, 0).x));
            light = texture(ShadowAlbedoSampler, tile).rgb * texture(Sampler0, uv, bias).rgb * Intensity;
        }
    }

    // The beam: the picture at its coarsest level, fading from the lens to the far end.
    float beam = BeamStrength * max(0.0, 1.0 - length(position - CameraToProjectorLens) / LensFar);
    // Added onto what is drawn (the render type blends additively), screened over the scene as it was before any
    // projection, so where projectors' volumes overlap their light adds up.
    fragColor = vec4((light + textureLod(Sampler0, vec2(0.5), 16.0).rgb * beam) * (1.0 - scene), 1.0);
}
