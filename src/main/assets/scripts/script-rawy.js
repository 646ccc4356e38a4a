// Makes each narrator mark of the hadith text (<span class="rawy" data-id="N">name</span>) tappable:
// a tap hands its name and id to the app's bridge (onClickInterface, HadithFragment.JSInterface),
// and each mark is coloured by the grade the bridge gives for its id.
function rawyColour(rotba) {
    if (rotba.indexOf('صحابي') >= 0) return '#000000';
    if (rotba.indexOf('ثقة') >= 0) return '#004f00';
    if (rotba.indexOf('صدوق') >= 0) return '#009f00';
    if (rotba.indexOf('ضعيف') >= 0) return '#002bbe';
    return '#3a8789';
}

$(function () {
    $('.rawy').each(function () {
        var mark = $(this);
        var id = String(mark.data('id'));
        mark.css('color', rawyColour(onClickInterface.getRawyRotba(id)));
        mark.on('click', function () {
            onClickInterface.setOnClick(mark.text(), id);
        });
    });
});
