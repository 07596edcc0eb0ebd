/*
 * A Groupie adapter for a form built from FieldGroup groups, each holding several field items.
 * add, addAll, add-at-position and updateAsync throw RuntimeException for anything that is not a
 * FieldGroup, while remove accepts only a FieldItem. The remaining methods walk every group and
 * every included item, either to read a selection (the string-hint fields titled "Марка" and "Тип
 * устройства") or to act on fields matched by id. Those actions are attaching or deleting images,
 * filling or blocking fields from a map, and unblocking the first group.
 */
package garverel.android.ui.adapters.customForm;

import com.xwray.groupie.Group;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import garverel.android.ui.items.ImageItem;
import garverel.android.ui.items.formItems.FieldGroup;
import garverel.android.ui.items.formItems.FieldItem;
import garverel.android.ui.items.formItems.ImageFieldItem;
import garverel.android.ui.items.formItems.StringHintFieldItem;

public class CustomFormRvAdapter extends GroupAdapter {

    public static final String TAG = "MY_LOG" + CustomFormRvAdapter.class.getSimpleName();

    /**
     * Casts each top-level group to FieldItem and collects getInputValue in group order; a group
     * that is not a FieldItem throws ClassCastException.
     */
    public List<Object> getFormValues(){
        List<Object> objectList = new ArrayList<>();
        for (int i = 0; i < getGroupCount(); i++) {
            objectList.add(((FieldItem)getGroup(i)).getInputValue());
        }
        return objectList;
    }

    @Override
    public void add( Group group) {
        if(!(group instanceof FieldGroup)) throw new RuntimeException("Item should be instance of FieldGroup");
        super.add(group);
    }

    @Override
    public void addAll(Collection groups) {
        // The whole collection is checked before anything is added, so a single bad element leaves
        // the adapter unchanged.
        for (Object group : groups) {
            if(!(group instanceof FieldGroup)) throw new RuntimeException("Items should be instance of FieldGroup");
        }
        super.addAll(groups);
    }

    @Override
    public void add(int position,  Group group) {
        if(!(group instanceof FieldGroup)) throw new RuntimeException("Item should be instance of FieldGroup");
        super.add(position, group);
    }

    @Override
    public void updateAsync(List newGroups) {
        for (Object group : newGroups) {
            if(!(group instanceof FieldGroup)) throw new RuntimeException("Items should be instance of FieldGroup");
        }
        super.updateAsync(newGroups);
    }

    @Override
    public void remove(Group group) {
        if(!(group instanceof FieldItem)) throw new RuntimeException("Item should be instance of FieldItem");
        super.remove(group);
    }

    /**
     * Returns the selected id of the first StringHintFieldItem titled "Марка", searching groups in
     * order and then the items inside each; returns null when no item matches.
     */
    public String findSelectBrand() {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < ((FieldGroup) getItem(i)).getCount(); j++) {
                if(((FieldGroup) getItem(i)).getIncludeItem(j) instanceof StringHintFieldItem) {
                    if (((StringHintFieldItem) ((FieldGroup) getItem(i)).getIncludeItem(j)).getTitle().equals("Марка")) {
                        return ((StringHintFieldItem) ((FieldGroup) getItem(i)).getIncludeItem(j)).getSelectItemId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as findSelectBrand, but for the item titled "Тип устройства".
     */
    public String findSelectTypeDevice() {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < ((FieldGroup) getItem(i)).getCount(); j++) {
                if(((FieldGroup) getItem(i)).getIncludeItem(j) instanceof StringHintFieldItem) {
                    if (((StringHintFieldItem) ((FieldGroup) getItem(i)).getIncludeItem(j)).getTitle().equals("Тип устройства")) {
                        return ((StringHintFieldItem) ((FieldGroup) getItem(i)).getIncludeItem(j)).getSelectItemId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every item whose id equals takePhotoId receives the image, since the loops do not stop at
     * the first match. Each matching item is cast to ImageFieldItem, so a non-image item with that
     * id throws ClassCastException.
     */
    public void addImageOnField(long takePhotoId, ImageItem imageItem) {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < ((FieldGroup) getItem(i)).getCount(); j++) {
                if(takePhotoId==((FieldGroup) getItem(i)).getIncludeItem(j).getId()){
                    ((ImageFieldItem)((FieldGroup) getItem(i)).getIncludeItem(j)).addNewImage(imageItem);
                    ((FieldGroup) getItem(i)).getIncludeItem(j);
                }
            }
        }
    }


    /**
     * Mirrors addImageOnField: each item with id takePhotoId is asked to drop the image whose id
     * is deleteImageItemId.
     */
    public void deleteImageItem(long takePhotoId, long deleteImageItemId) {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < ((FieldGroup) getItem(i)).getCount(); j++) {
                if(takePhotoId==((FieldGroup) getItem(i)).getIncludeItem(j).getId()){
                    ((ImageFieldItem)((FieldGroup) getItem(i)).getIncludeItem(j)).deleteImage(deleteImageItemId);
                    ((FieldGroup) getItem(i)).getIncludeItem(j);
                }
            }
        }
    }

    /**
     * For each map key, finds the items whose field id equals it. Items with system name "name" or
     * "howKnow" only get the value and stay editable; all other matches are blocked with the value
     * shown.
     */
    public void blockFieldsByIdMap(HashMap<String, Object> hashMap) {

        for (String fieldId : hashMap.keySet()) {

            for (int i = 0; i < getGroupCount(); i++) {
                for (int j = 0; j < ((FieldGroup) getItem(i)).getCount(); j++) {
                    if(fieldId.equals(((FieldGroup) getItem(i)).getIncludeItem(j).getFieldId())) {
                        if(((FieldGroup) getItem(i)).getIncludeItem(j).getSystemName() != null && ((FieldGroup) getItem(i)).getIncludeItem(j).getSystemName().equals("name")){
                            ((FieldGroup) getItem(i)).getIncludeItem(j).setValue(hashMap.get(fieldId));
                            // This break exits only the loop over items in the current group. For
                            // example, a "howKnow" match at item 2 of group 0 skips items 3 and
                            // later of group 0, but group 1 is still searched.
                            break;
                        }
                        if(((FieldGroup) getItem(i)).getIncludeItem(j).getSystemName() != null && ((FieldGroup) getItem(i)).getIncludeItem(j).getSystemName().equals("howKnow")){
                            ((FieldGroup) getItem(i)).getIncludeItem(j).setValue(hashMap.get(fieldId));
                            break;
                        }
                        ((FieldGroup) getItem(i)).getIncludeItem(j).blockInput(hashMap.get(fieldId));
                    }
                }
            }
        }
    }

    /**
     * Only the group at index 0 is unblocked and cleared, so the adapter must hold at least one
     * group when this is called.
     */
    public void unblockContragentFields() {
        for (int j = 0; j < ((FieldGroup) getItem(0)).getCount(); j++) {
                ((FieldGroup) getItem(0)).getIncludeItem(j).unblockAndClearInput();
        }
    }

    public HashMap<String, String> getSystemValueField() {
        return null;
    }
}
