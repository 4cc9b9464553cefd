/*
 * Binds the views of the fragment_main_preview layout to typed fields: a ConstraintLayout root
 * holding a camera PreviewView, a GraphicOverlay and four FloatingActionButtons for the top,
 * bottom, left and right sound effect choices. Callers either inflate the layout through inflate,
 * which then hands the new view to bind, or call bind on a view that is already inflated. bind
 * looks up every child by id and throws if any is absent, so a built instance never has a null
 * field.
 */
package obdeno.facedrumkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import obdeno.basemlkit.mlkit.graphic.GraphicOverlay;
import obdeno.facedrumkit.R;

public final class FragmentMainPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton bottomSoundEffectSelect;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final FloatingActionButton leftSoundEffectSelect;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final FloatingActionButton rightSoundEffectSelect;

  @NonNull
  public final FloatingActionButton topSoundEffectSelect;

  /**
   * Private, so bind is the only way to build an instance, and it passes views it has already
   * checked for null.
   */
  private FragmentMainPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton bottomSoundEffectSelect,
      @NonNull GraphicOverlay graphicOverlay,
      @NonNull FloatingActionButton leftSoundEffectSelect, @NonNull PreviewView previewView,
      @NonNull FloatingActionButton rightSoundEffectSelect,
      @NonNull FloatingActionButton topSoundEffectSelect) {
    this.rootView = rootView;
    this.bottomSoundEffectSelect = bottomSoundEffectSelect;
    this.graphicOverlay = graphicOverlay;
    this.leftSoundEffectSelect = leftSoundEffectSelect;
    this.previewView = previewView;
    this.rightSoundEffectSelect = rightSoundEffectSelect;
    this.topSoundEffectSelect = topSoundEffectSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the inflated view gets no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then adds the view by hand; when attachToParent is true the
    // parent must be non-null, or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPreviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this block to the error path below, while success returns
    // from inside it.
    missingId: {
      id = R.id.bottomSoundEffectSelect;
      FloatingActionButton bottomSoundEffectSelect = rootView.findViewById(id);
      if (bottomSoundEffectSelect == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.leftSoundEffectSelect;
      FloatingActionButton leftSoundEffectSelect = rootView.findViewById(id);
      if (leftSoundEffectSelect == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rightSoundEffectSelect;
      FloatingActionButton rightSoundEffectSelect = rootView.findViewById(id);
      if (rightSoundEffectSelect == null) {
        break missingId;
      }

      id = R.id.topSoundEffectSelect;
      FloatingActionButton topSoundEffectSelect = rootView.findViewById(id);
      if (topSoundEffectSelect == null) {
        break missingId;
      }

      // The cast requires the given view to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentMainPreviewBinding((ConstraintLayout) rootView, bottomSoundEffectSelect,
          graphicOverlay, leftSoundEffectSelect, previewView, rightSoundEffectSelect,
          topSoundEffectSelect);
    }
    // Turns the numeric id into its readable resource name, so the exception message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
