/*
 * Builds image-load requests that end in an ImageView. Each chainable option delegates to
 * BaseRequestBuilder and then returns this, so calls keep the ImageRequestBuilder type. The
 * constructor fixes LoadedDrawable as the result class and applies a cross-fade before any caller
 * option. centerCrop and fitCenter wrap a single transformation taken from the ImageLoader, and
 * the overridden applyCenterCrop and applyFitCenter hooks route to them. Cloning goes through
 * cloneBuilder, which casts the base copy back to this type.
 */
package org.zennolix;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageRequestBuilder<ModelType>
        extends BaseRequestBuilder<ModelType, SourceData, DecodedResource, LoadedDrawable> {
    ImageRequestBuilder(Context context,
                        final Class<ModelType> modelClass,
                        LoadPipeline<ModelType, SourceData, DecodedResource, LoadedDrawable> loadProvider,
                        final ImageLoader imageLoader, RequestStateTracker requestTracker, RequestLifecycle lifecycle) {
        // LoadedDrawable.class is passed as the result class, matching the fourth type argument of
        // the base builder.
        super(context, modelClass, loadProvider, LoadedDrawable.class, imageLoader, requestTracker,
                lifecycle);
        // Cross-fade is the default animation
        crossFade();
    }

    /**
     * Creating a raw generic array is why the unchecked warning is suppressed; the one fit-center
     * transformation goes through this class's transform override.
     */
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<ModelType> fitCenter() {
        return transform(new ResourceTransformation[]{imageLoader.getFitCenterTransformation()});
    }

    /**
     * Covariant override: the base call does the work, and returning this keeps the subtype for
     * chaining. The same pattern repeats in the overrides below.
     */
    @Override
    public ImageRequestBuilder<ModelType> override(int width, int height) {
        super.override(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> diskCacheStrategy(DiskCacheStrategy strategy) {
        super.diskCacheStrategy(strategy);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> load(ModelType model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> sourceEncoder(DataEncoder<SourceData> sourceEncoder) {
        super.sourceEncoder(sourceEncoder);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> signature(CacheKey signature) {
        super.signature(signature);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> decoder(DataDecoder<SourceData, DecodedResource> decoder) {
        super.decoder(decoder);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType> skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    /**
     * The varargs array is handed to the base in one call, so all given transformations are
     * applied together.
     */
    @Override
    public ImageRequestBuilder<ModelType> transform(ResourceTransformation<DecodedResource>... transformations) {
        super.transform(transformations);
        return this;
    }

    /**
     * Returns the base's target, typed to LoadedDrawable results.
     */
    @Override
    public ImageTarget<LoadedDrawable> into(ImageView view) {
        return super.into(view);
    }

    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<ModelType> centerCrop() {
        return transform(new ResourceTransformation[]{imageLoader.getCenterCropTransformation()});
    }

    /**
     * It is final so the constructor can call it without an overriding subclass method running on
     * a half-built object.
     */
    public final ImageRequestBuilder<ModelType> crossFade() {
        super.animate(new CrossFadeAnimator());
        return this;
    }

    /**
     * Delegates to cloneBuilder, so both clone paths yield the same typed copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneBuilder();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<ModelType> cloneBuilder() {
        return (ImageRequestBuilder<ModelType>) super.cloneBuilder();
    }

    /**
     * Maps the base hook to centerCrop, which applies the loader's center-crop transformation
     * through transform.
     */
    @Override
    void applyCenterCrop() {
        centerCrop();
    }

    @Override
    void applyFitCenter() {
        fitCenter();
    }
}
