/*
 * Builder variant that puts together its own load pipeline from a stream loader and a
 * file-descriptor loader, then hands that pipeline to ImageRequestBuilder. The static
 * buildProvider runs inside the super call, so it cannot use instance fields. The two loaders and
 * the BuilderCustomizer are stored only after the pipeline exists.
 */
package org.zennolix;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class ModelImageRequestBuilder<ModelType> extends ImageRequestBuilder<ModelType> {

    private final DataLoader<ModelType, InputStream> streamModelLoader;
    private final DataLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader;
    private final ImageRequestManager.BuilderCustomizer providerFactory;

    ModelImageRequestBuilder(Class<ModelType> modelClass,
                             DataLoader<ModelType, InputStream> streamModelLoader,
                             DataLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader,
                             Context context,
                             ImageLoader Glide,
                             RequestStateTracker requestTracker, RequestLifecycle lifecycle,
                             ImageRequestManager.BuilderCustomizer providerFactory) {
        // A null transcoder is passed, so buildProvider always asks the ImageLoader for a
        // DecodedResource-to-LoadedDrawable transcoder.
        super(context, modelClass,
                buildProvider(Glide, streamModelLoader, fileDescriptorModelLoader, DecodedResource.class,
                        LoadedDrawable.class, null),
                Glide, requestTracker, lifecycle);
        this.streamModelLoader = streamModelLoader;
        this.fileDescriptorModelLoader = fileDescriptorModelLoader;
        this.providerFactory = providerFactory;
    }

    /**
     * Generic helper that returns a FixedLoadPipeline over SourceData; the raw SourceDataLoader
     * type is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static <A, Z, R> FixedLoadPipeline<A, SourceData, Z, R> buildProvider(ImageLoader Glide,
                                                                     DataLoader<A, InputStream> streamModelLoader,
                                                                     DataLoader<A, ParcelFileDescriptor> fileDescriptorModelLoader,
                                                                     Class<Z> resourceClass,
                                                                     Class<R> transcodeClass,
                                                                     Transcoder<Z, R> transcoder) {
        // If both loaders are null, it returns null and the super constructor receives no
        // pipeline; one non-null loader is enough to go on.
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }

        // When no transcoder is supplied, it asks the ImageLoader for one that converts
        // resourceClass to transcodeClass.
        if (transcoder == null) {
            transcoder =
                    Glide.buildTranscoder(resourceClass, transcodeClass);
        }
        // Looks up a codec provider for SourceData input and resourceClass output, then packs it
        // with the loader pair and the transcoder.
        CodecProvider sourceEncoder = Glide.buildCodecProvider(SourceData.class, resourceClass);
        SourceDataLoader loadProvider =
                new SourceDataLoader<>(streamModelLoader, fileDescriptorModelLoader);
        return new FixedLoadPipeline<>(loadProvider, transcoder,
                sourceEncoder);
    }
}
